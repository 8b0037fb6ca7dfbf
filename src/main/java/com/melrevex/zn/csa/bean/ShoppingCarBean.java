/*
 * Wraps code and msg around one DataBean that holds the cart rows (sub) together with their totals
 * and deduction figures. Each SubBean is one cart row with its cart id, selected flag, product and
 * spec text, unit price and count. Totals, freight and several deduction figures are text while
 * flags and counts are ints, so callers must parse the text fields before arithmetic.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The cart, or with select=1 the checkout preview of its selected rows.
 */
public class ShoppingCarBean {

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

        private List<SubBean> sub;
        private String total_price;
        /**
         * all_selected is an int, not a boolean, so an absent flag reads as 0.
         */
        private int all_selected;
        /**
         * total_price and zprice are separate fields; nothing here derives one from the other or
         * from the rows.
         */
        private String zprice;
        private String zfreight;
        private int zloves;
        /**
         * deduction_status is an int while deduction_integral and today_deduction_integral beside
         * it are text; absent text reads as null and absent ints as 0.
         */
        private int deduction_status;
        private String deduction_integral;
        private int user_loves;
        private String today_deduction_integral;
        private int reyang_love_status;
        private String use_reyang_loves;
        private String reyang_loves;
        private int znum;

        public List<SubBean> getSub() {
            return sub;
        }

        public String getTotal_price() {
            return total_price;
        }

        public int getAll_selected() {
            return all_selected;
        }

        public String getZprice() {
            return zprice;
        }

        public String getZfreight() {
            return zfreight;
        }

        public int getZloves() {
            return zloves;
        }

        public int getDeduction_status() {
            return deduction_status;
        }

        public String getDeduction_integral() {
            return deduction_integral;
        }

        public int getUser_loves() {
            return user_loves;
        }

        public String getToday_deduction_integral() {
            return today_deduction_integral;
        }

        public int getReyang_love_status() {
            return reyang_love_status;
        }

        public String getUse_reyang_loves() {
            return use_reyang_loves;
        }

        public String getReyang_loves() {
            return reyang_loves;
        }

        public int getZnum() {
            return znum;
        }

        public static class SubBean {

            private int cartid;
            /**
             * selected is the per-row flag as an int; all_selected on DataBean is a separate field
             * and is not recomputed from the rows here.
             */
            private int selected;
            private int goods_id;
            private int cat_id_parent;
            private String goods_img;
            private String goods_name;
            private String comname;
            private String spec_key_name;
            /**
             * goods_price is text and goods_num an int, so a row total needs goods_price parsed;
             * for example "12.50" with goods_num 2 gives 25.00.
             */
            private String goods_price;
            private int goods_num;

            public int getCartid() {
                return cartid;
            }

            public int getSelected() {
                return selected;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public int getCat_id_parent() {
                return cat_id_parent;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getComname() {
                return comname;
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
        }
    }
}
