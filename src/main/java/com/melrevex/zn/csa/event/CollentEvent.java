/*
 * Immutable wrapper around one String message that is set in the constructor.
 */
package com.melrevex.zn.csa.event;

public class CollentEvent {
    private String mMsg;

    public CollentEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
