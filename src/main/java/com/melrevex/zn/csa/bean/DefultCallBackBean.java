package com.melrevex.zn.csa.bean;

/**
 * The answer of a call that returns no data: code 200 on success, otherwise msg says why.
 */
public class DefultCallBackBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
