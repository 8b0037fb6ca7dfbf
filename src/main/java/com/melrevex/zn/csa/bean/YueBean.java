package com.melrevex.zn.csa.bean;

/**
 * The user's balance: data is the amount as text.
 */
public class YueBean {

    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
