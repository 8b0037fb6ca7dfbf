/*
 * Nests three levels: the answer's code and msg, a DataBean for the order with its money, timing,
 * delivery and contact text, and a list of SubBean rows, one per product in the order, each with
 * its own shipping fields. The class has only getters, so its users cannot change it. Money and
 * times are kept as text, while counts and some status flags are ints; that decides whether a
 * caller must parse a value or can compare it directly.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * One adoption order with its products, from /api/rorder/details.
 */
public class RenyangdingdanDetailBean {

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
         * order_sn and final_order_sn are separate fields; nothing here ties them together, so
         * either may be null on its own.
         */
        private String order_sn;
        private String final_order_sn;
        private String image;
        private String goods_name;
        private List<String> keywords;
        private String pattern;
        /**
         * pattern_status is an int while pattern beside it is text; an absent status reads as 0,
         * which cannot be told apart from a real 0.
         */
        private int pattern_status;
        /**
         * anniu_status is text, so compare it with equals, since == on strings tests identity.
         */
        private String anniu_status;
        /**
         * order_amount, yu_money, dingjin_price, full_price, shopprice, goods_price and
         * youhui_money are all strings; parse them, for example with BigDecimal, before adding or
         * subtracting, and expect null when a key is missing.
         */
        private String order_amount;
        private String yu_money;
        private String dingjin_price;
        private String full_price;
        private int num;
        private String add_time;
        private String end_time;
        /**
         * time_diff arrives ready-made as text; nothing here computes it from add_time and
         * end_time.
         */
        private String time_diff;
        private String shopprice;
        private String goods_price;
        private String youhui_money;
        private String distribution;
        private String contact;
        private String address;
        /**
         * sub is null when unset, so loops over the products must check it first.
         */
        private List<SubBean> sub;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getFinal_order_sn() {
            return final_order_sn;
        }

        public String getImage() {
            return image;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public String getPattern() {
            return pattern;
        }

        public int getPattern_status() {
            return pattern_status;
        }

        public String getAnniu_status() {
            return anniu_status;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getYu_money() {
            return yu_money;
        }

        public String getDingjin_price() {
            return dingjin_price;
        }

        public String getFull_price() {
            return full_price;
        }

        public int getNum() {
            return num;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getTime_diff() {
            return time_diff;
        }

        public String getShopprice() {
            return shopprice;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getYouhui_money() {
            return youhui_money;
        }

        public String getDistribution() {
            return distribution;
        }

        public String getContact() {
            return contact;
        }

        public String getAddress() {
            return address;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        /**
         * One product row of the order, with its own shipping status, invoice number and
         * ShipperCode.
         */
        public static class SubBean {

            private int order_id;
            private int goods_type;
            private String goods_name;
            private String image;
            private String weight;
            private String price;
            private int num;
            private String shipping_status;
            private String invoice_no;
            /**
             * ShipperCode starts with a capital letter, unlike its neighbours; any mapping by
             * field name must use that exact spelling.
             */
            private String ShipperCode;

            public int getOrder_id() {
                return order_id;
            }

            public int getGoods_type() {
                return goods_type;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getImage() {
                return image;
            }

            public String getWeight() {
                return weight;
            }

            public String getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }

            public String getShipping_status() {
                return shipping_status;
            }

            public String getInvoice_no() {
                return invoice_no;
            }

            public String getShipperCode() {
                return ShipperCode;
            }
        }
    }
}
