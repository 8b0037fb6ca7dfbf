/*
 * Holds a status code and the subcategory rows, each a display name with an int typeid; TypeBean
 * carries a field of the same name as text, so values moving between the two need converting.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The subcategories of one category shown as tabs (/api/type/lists?pid).
 */
public class ShangpinmoreclassBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private int typeid;

        public String getName() {
            return name;
        }

        public int getTypeid() {
            return typeid;
        }
    }
}
