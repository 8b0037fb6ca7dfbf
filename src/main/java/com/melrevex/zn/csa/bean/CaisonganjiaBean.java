package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * A page of the vegetable delivery products (top category 914).
 */
public class CaisonganjiaBean {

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
        private String goods_name;
        private String original_img;
        private String shop_price;
        private String love_price;
        private int exchange_integral;
        private String comname;
        private String weight;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getOriginal_img() {
            return original_img;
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

        public String getComname() {
            return comname;
        }

        public String getWeight() {
            return weight;
        }
    }
}
