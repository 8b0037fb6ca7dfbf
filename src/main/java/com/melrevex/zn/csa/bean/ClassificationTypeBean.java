/*
 * Holds a flat list of the subcategories under one category, each with typeid, name and image,
 * without the nesting used by ClassificationBean.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The subcategories of one category (/api/type/lists?pid).
 */
public class ClassificationTypeBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int typeid;
        private String name;
        private String image;

        public int getTypeid() {
            return typeid;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
