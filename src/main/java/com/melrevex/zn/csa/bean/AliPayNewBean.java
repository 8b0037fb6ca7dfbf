package com.melrevex.zn.csa.bean;

/**
 * The server's Alipay order: data is the signed order string handed to PayTask.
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
