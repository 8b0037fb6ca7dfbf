/*
 * Holds one products answer: code, msg and DataBean items. Each item has ids, a name, a picture,
 * several prices, shop and region names, a weight and a spec flag. The love-value part of a price
 * comes in two shapes: love_price as text and exchange_integral as an int.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * A page of products. love_price and exchange_integral are the love-value part of the price (0 when none).
 */
public class ProductBean {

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
        /**
         * cat_id_parent reads 0 when absent.
         */
        private int cat_id_parent;
        private String goods_name;
        private String original_img;
        /**
         * shop_price, love_price and yishou_price are text, so "0" and an empty string are
         * different values; parse them before comparing.
         */
        private String shop_price;
        private String love_price;
        private int exchange_integral;
        private String yishou_price;
        private String typename;
        private String comname;
        private String com_region;
        private String weight;
        /**
         * spec_status is a plain int; ProductDetailBean documents 1 as having specs.
         */
        private int spec_status;

        public int getGoods_id() {
            return goods_id;
        }

        public int getCat_id_parent() {
            return cat_id_parent;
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

        public String getYishou_price() {
            return yishou_price;
        }

        public String getTypename() {
            return typename;
        }

        public String getComname() {
            return comname;
        }

        public String getCom_region() {
            return com_region;
        }

        public String getWeight() {
            return weight;
        }

        public int getSpec_status() {
            return spec_status;
        }
    }
}
