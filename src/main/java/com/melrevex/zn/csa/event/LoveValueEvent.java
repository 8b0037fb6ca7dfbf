/*
 * Immutable event carrying one int value fixed at construction and returned by getMsg.
 */
package com.melrevex.zn.csa.event;

public class LoveValueEvent {
    private int mMsg;

    public LoveValueEvent(int msg) {
        mMsg = msg;
    }

    public int getMsg() {
        return mMsg;
    }
}
