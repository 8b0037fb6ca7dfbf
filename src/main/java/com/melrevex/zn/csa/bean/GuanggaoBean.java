package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The picture URLs of the home page's ad tiles: the first for the vegetable delivery tile, the
 * second for the restaurant tile.
 */
public class GuanggaoBean {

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
