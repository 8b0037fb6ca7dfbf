/*
 * Holds a status code and a list of category rows, each pairing a display name with its numeric
 * cat_id; an unset list is null, so callers check it before use.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The article categories under one parent (/api/contype/lists).
 */
public class SSSYClassBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cat_name;
        private int cat_id;

        public String getCat_name() {
            return cat_name;
        }

        public int getCat_id() {
            return cat_id;
        }
    }
}
