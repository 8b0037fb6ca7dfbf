/*
 * Wraps code, msg and a list of product rows, each with goods_id, image, name and price; these are
 * the fields of ShishangProductBean without exchange_integral.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

public class ZhinengLiveBean {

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
        private int goods_id;
        private String original_img;
        private String goods_name;
        /**
         * shop_price is text, so parse it before any arithmetic.
         */
        private String shop_price;

        public int getGoods_id() {
            return goods_id;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getShop_price() {
            return shop_price;
        }
    }
}
