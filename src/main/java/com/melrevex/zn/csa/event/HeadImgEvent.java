/*
 * Event class exposing one private String message through getMsg.
 */
package com.melrevex.zn.csa.event;

public class HeadImgEvent {
    private String mMsg;

    public String getMsg() {
        return mMsg;
    }
}
