/*
 * Holds a list answer of reviews: code, msg and DataBean rows. Each row pairs the reviewer's name
 * and avatar with the goods' name, price and picture and the review text.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

public class MyPingjiaBean {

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

        private String username;
        private String head_pic;
        private String goods_name;
        /**
         * goods_price is text, not a number, so it keeps whatever format the answer gives.
         */
        private String goods_price;
        private String goods_img;
        private String content;

        public String getUsername() {
            return username;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getContent() {
            return content;
        }
    }
}
