/*
 * Holds a status code and a list of adoption items, exposed only through getters; nothing here
 * sets a field, so each value stays at its Java default (0 or null) until filled from outside.
 */
package com.melrevex.zn.csa.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adoption items, read from /api/product/lists.
 */
public class RenyangBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int goods_id;
        private String goods_name;
        private String shop_price;
        private String original_img;
        /**
         * Declared as ArrayList rather than List, so its getter hands callers the concrete type;
         * it is null when never filled.
         */
        private ArrayList<String> keywords;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public ArrayList<String> getKeywords() {
            return keywords;
        }
    }
}
