package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * A product's specs (name, picture, price, stock), from /api/spec/lists.
 */
public class SpecListBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String key;
        private String guige_name;
        private String guige_img;
        private String price;
        private String bar_code;
        private int store_count;

        public String getKey() {
            return key;
        }

        public String getGuige_name() {
            return guige_name;
        }

        public String getGuige_img() {
            return guige_img;
        }

        public String getPrice() {
            return price;
        }

        public String getBar_code() {
            return bar_code;
        }

        public int getStore_count() {
            return store_count;
        }
    }
}
