/*
 * Wraps the answer's code and msg around one DataBean with the item's names, prices, sales count,
 * picture lists and link. The class has only getters, so its users read values and never change
 * them.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * An adoption item, read from /api/product/details.
 */
public class RenyangDetailBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int goods_id;
        private String goods_name;
        private String goods_remark;
        /**
         * Prices here are text, so a caller must parse shop_price and return_price before any
         * arithmetic; a missing one is null.
         */
        private String shop_price;
        private String return_price;
        /**
         * An int, so an absent count reads as 0, the same as zero sales.
         */
        private int sales_sum;
        /**
         * Both lists are null rather than empty when unset, so check them before iterating.
         */
        private List<String> pics;
        private List<String> keywords;
        private String comname;
        private String comname_desc;
        private String goods_linkurl;
        private String original_img;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_remark() {
            return goods_remark;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getReturn_price() {
            return return_price;
        }

        public int getSales_sum() {
            return sales_sum;
        }

        public List<String> getPics() {
            return pics;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public String getComname() {
            return comname;
        }

        public String getComname_desc() {
            return comname_desc;
        }

        public String getGoods_linkurl() {
            return goods_linkurl;
        }

        public String getOriginal_img() {
            return original_img;
        }
    }
}
