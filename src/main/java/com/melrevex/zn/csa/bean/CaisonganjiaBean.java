/*
 * Holds a product list reply. Each entry gives the goods id, image, name, comname and weight, two
 * prices as strings, and exchange_integral as an int.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

public class CaisonganjiaBean {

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
        private String original_img;
        private String goods_name;
        private String comname;
        private String weight;
        /**
         * The prices stay strings, so any arithmetic on them needs parsing first, and a missing
         * price is null rather than 0.
         */
        private String shop_price;
        private String love_price;
        /**
         * Because it is an int, a missing exchange_integral reads as 0.
         */
        private int exchange_integral;

        public int getGoods_id() {
            return goods_id;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getComname() {
            return comname;
        }

        public String getWeight() {
            return weight;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getLove_price() {
            return love_price;
        }

        public int getExchange_integral() {
            return exchange_integral;
        }
    }
}
