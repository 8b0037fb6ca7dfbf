/*
 * Holds a status code and a product's spec rows, each with key, price, stock count, image, name
 * and bar code.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The specs of a product (/api/spec/lists); key is the spec's number as text.
 */
public class SpecListBean {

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
         * key is text, so a lookup must compare it with equals against the spec number written as
         * a string, for example 12 as "12".
         */
        private String key;
        private String price;
        private int store_count;
        private String guige_img;
        private String guige_name;
        private String bar_code;

        public String getKey() {
            return key;
        }

        public String getPrice() {
            return price;
        }

        public int getStore_count() {
            return store_count;
        }

        public String getGuige_img() {
            return guige_img;
        }

        public String getGuige_name() {
            return guige_name;
        }

        public String getBar_code() {
            return bar_code;
        }
    }
}
