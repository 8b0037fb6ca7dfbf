/*
 * Immutable event pairing a String message with an int position, both set in the constructor and
 * only read afterwards.
 */
package com.melrevex.zn.csa.event;

public class OrderBtnEvent {
    private String mMsg;
    private int position;
    public OrderBtnEvent(String msg, int position) {
        mMsg = msg;
        this.position = position;
    }
    public String getMsg() {
        return mMsg;
    }
    public int getPosition(){
        return position;
    }
}
