package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The names of the public-welfare projects, from /api/content/gongyilist.
 */
public class GongYiListBean {

    private int code;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
