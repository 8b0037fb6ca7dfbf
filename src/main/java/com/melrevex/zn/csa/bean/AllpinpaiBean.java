/*
 * Holds one brand list reply: a status code and entries that each give an id, a name and a logo
 * string.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The brands of a parent category (/api/brand/lists).
 */
public class AllpinpaiBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        /**
         * A missing id in the reply leaves this int at 0, so a real 0 can't be told apart from an
         * absent value.
         */
        private int id;
        private String name;

        public String getLogo() {
            return logo;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
