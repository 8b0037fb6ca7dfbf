package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The feedback types, in the order of their tabs.
 */
public class FeedBackTypeBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
