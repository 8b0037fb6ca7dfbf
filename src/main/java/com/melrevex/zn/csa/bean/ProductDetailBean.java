package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * A product, from /api/product/details.
 */
public class ProductDetailBean {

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
        private List<String> goods_content;
        private String spu;
        private int sales_sum;
        private String shop_price;
        private String phone;
        private List<String> pics;
        private String goods_linkurl;
        private String comname;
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

        public List<String> getGoods_content() {
            return goods_content;
        }

        public String getSpu() {
            return spu;
        }

        public int getSales_sum() {
            return sales_sum;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getPhone() {
            return phone;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getGoods_linkurl() {
            return goods_linkurl;
        }

        public String getComname() {
            return comname;
        }

        public String getOriginal_img() {
            return original_img;
        }
    }
}
