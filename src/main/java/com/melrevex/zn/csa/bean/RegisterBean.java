package com.melrevex.zn.csa.bean;

/**
 * The answer of a registration or a password reset: code 200 on success, otherwise msg says why.
 */
public class RegisterBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
