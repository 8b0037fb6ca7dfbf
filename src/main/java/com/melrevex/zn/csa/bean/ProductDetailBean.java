/*
 * Holds a code and one DataBean describing a product. It carries content and picture lists, name,
 * shop, weight, price, sales and stock counts, love-value integral, ids, spec flag, a link, spu,
 * phone and remark. No msg field is kept.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * One product with its pictures (/api/product/details); spec_status 1 means it has specs.
 */
public class ProductDetailBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * goods_content is a list of strings rather than one text, so a description comes in
         * parts; it is null if absent.
         */
        private List<String> goods_content;
        private String goods_name;
        private String comname;
        private String weight;
        private String shop_price;
        /**
         * sales_sum and store_count are ints; a missing value reads 0, which looks the same as a
         * real zero.
         */
        private int sales_sum;
        private int exchange_integral;
        private List<String> pics;
        private int goods_id;
        /**
         * spec_status reads 0 when absent, the same as a product whose flag is 0.
         */
        private int spec_status;
        private int store_count;
        /**
         * goods_linkurl is kept as text with no validation.
         */
        private String goods_linkurl;
        private String original_img;
        private String spu;
        private String phone;
        private String goods_remark;

        public List<String> getGoods_content() {
            return goods_content;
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

        public int getSales_sum() {
            return sales_sum;
        }

        public int getExchange_integral() {
            return exchange_integral;
        }

        public List<String> getPics() {
            return pics;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public int getSpec_status() {
            return spec_status;
        }

        public int getStore_count() {
            return store_count;
        }

        public String getGoods_linkurl() {
            return goods_linkurl;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public String getSpu() {
            return spu;
        }

        public String getPhone() {
            return phone;
        }

        public String getGoods_remark() {
            return goods_remark;
        }
    }
}
