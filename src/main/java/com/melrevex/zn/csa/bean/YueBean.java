package com.melrevex.zn.csa.bean;

/**
 * The user's balance, as the text the app shows.
 */
public class YueBean {

    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
