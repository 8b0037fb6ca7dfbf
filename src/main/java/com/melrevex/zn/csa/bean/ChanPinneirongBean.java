/*
 * Holds the reply describing an adoption product: the status, a message and a data block with the
 * product's prices and its list of included items. Each item has an image, name, weight, price,
 * remark and quantity.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * What an adoption product brings: its three price figures and the items that come with it.
 */
public class ChanPinneirongBean {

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
        /**
         * All three price figures are strings as sent, so comparing or summing them needs parsing,
         * and a missing one is null.
         */
        private String shopprice;
        private String costprice;
        private String discount;
        private List<SubBean> sub;

        public String getShopprice() {
            return shopprice;
        }

        public String getCostprice() {
            return costprice;
        }

        public String getDiscount() {
            return discount;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        /**
         * One item; goods_cat_parentid "0" is a love-value item, "1" a culture-tourism one, and
         * anything else a plain product.
         */
        public static class SubBean {
            /**
             * The category marker is a string, so callers compare it with "0" or "1" as text. If
             * the marker is missing it is null: calling goods_cat_parentid.equals("0") on it
             * throws, while "0".equals(...) gives false and the item falls into the plain product
             * case.
             */
            private String goods_cat_parentid;
            private String image;
            private String goods_name;
            private String weight;
            private String price;
            private String goods_remark;
            private int num;

            public String getGoods_cat_parentid() {
                return goods_cat_parentid;
            }

            public String getImage() {
                return image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getWeight() {
                return weight;
            }

            public String getPrice() {
                return price;
            }

            public String getGoods_remark() {
                return goods_remark;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
