/*
 * Holds a code and a list of DataBean entries, each a sub-category's numeric typeid and its name;
 * no msg field is kept.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The sub-categories of a category, from /api/type/lists.
 */
public class NongChangTypeBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * typeid reads 0 when absent.
         */
        private int typeid;
        private String name;

        public int getTypeid() {
            return typeid;
        }

        public String getName() {
            return name;
        }
    }
}
