package com.melrevex.zn.csa.bean;

/**
 * data is the order string handed to the Alipay client.
 */
public class AliPayNewBean {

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
