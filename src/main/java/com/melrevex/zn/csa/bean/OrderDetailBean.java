/*
 * Holds one order-detail answer: code, msg and one DataBean. The DataBean has the order number,
 * shop, last logistics station and time, consignee, contact and address, the money amounts and a
 * list of SubBean goods lines. Unlike OrderBean's classes, none of these types is Serializable.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

public class OrderDetailBean {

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

        private String order_sn;
        private String comname;
        private String logistics_station;
        private String logistics_time;
        private String consignee;
        private String mobile;
        private String address;
        private String add_time;
        /**
         * total_amount, integral_money, shipping_price and order_amount are all text. The class
         * does no arithmetic, so any relation between them is up to the answer.
         */
        private String total_amount;
        private String integral_money;
        private String shipping_price;
        private String order_amount;
        /**
         * give_integral is an int, unlike the money fields, and reads 0 when absent.
         */
        private int give_integral;
        private List<SubBean> sub;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getComname() {
            return comname;
        }

        public String getLogistics_station() {
            return logistics_station;
        }

        public String getLogistics_time() {
            return logistics_time;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getIntegral_money() {
            return integral_money;
        }

        public String getShipping_price() {
            return shipping_price;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public int getGive_integral() {
            return give_integral;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        /**
         * This SubBean differs from OrderBean.SubBean: it names the picture img and adds
         * cat_id_parent, so the two cannot be swapped.
         */
        public static class SubBean {

            private String img;
            private String goods_name;
            private String spec_key_name;
            private String goods_price;
            /**
             * goods_num reads 0 when absent.
             */
            private int goods_num;
            /**
             * cat_id_parent is a plain int; if unset, it reads 0.
             */
            private int cat_id_parent;

            public String getImg() {
                return img;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getSpec_key_name() {
                return spec_key_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public int getCat_id_parent() {
                return cat_id_parent;
            }
        }
    }
}
