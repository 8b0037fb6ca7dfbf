package com.melrevex.zn.csa.bean;

/**
 * The answer of a request for an SMS code: code 200 when the code was sent.
 */
public class SendmsgBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
