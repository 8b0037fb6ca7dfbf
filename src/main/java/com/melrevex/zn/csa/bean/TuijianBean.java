package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The picture URLs of the home page's column tiles, in tile order.
 */
public class TuijianBean {

    private int code;
    private String msg;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getData() {
        return data;
    }
}
