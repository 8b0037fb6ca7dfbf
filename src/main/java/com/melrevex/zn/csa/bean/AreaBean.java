package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The areas under one parent area (parentid 0 for the top level).
 */
public class AreaBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
