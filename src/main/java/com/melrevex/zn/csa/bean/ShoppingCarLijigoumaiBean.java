/*
 * Gson target for a server response: an int code and a msg wrap one DataBean of price, deduction
 * and love fields plus a list of SubBean goods lines. Gson fills the private fields by their
 * @SerializedName keys, so each key must match the server JSON exactly, while renaming a Java
 * field is harmless as long as its annotation stays. Absent keys leave Strings and lists null and
 * ints at 0, so callers must check data and sub for null before reading them.
 */
package com.melrevex.zn.csa.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShoppingCarLijigoumaiBean {

    /**
     * Read as a JSON number; Gson also accepts a quoted number such as "200", but any non-numeric
     * text makes it throw and the whole response fails to parse.
     */
    @SerializedName("code")
    private int code;
    /**
     * Null when the response has no msg key.
     */
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Amounts held as String keep the server text exactly as sent, for example "12.50", and
         * callers parse them; an int field would instead fail parsing on a fractional value such
         * as 12.5.
         */
        @SerializedName("total_price")
        private String total_price;
        @SerializedName("deduction_integral")
        private String deduction_integral;
        /**
         * deduction_status and reyang_love_status are ints whose meaning this class does not fix;
         * an absent key leaves 0, which cannot be told apart from a real 0.
         */
        @SerializedName("deduction_status")
        private int deduction_status;
        @SerializedName("reyang_loves")
        private String reyang_loves;
        @SerializedName("use_reyang_loves")
        private String use_reyang_loves;
        @SerializedName("reyang_love_status")
        private int reyang_love_status;
        @SerializedName("bili")
        private String bili;
        @SerializedName("today_deduction_integral")
        private String today_deduction_integral;
        @SerializedName("user_loves")
        private int user_loves;
        /**
         * znum, zloves and user_loves parse as numbers, while zprice and zfreight stay text, so
         * any arithmetic across them needs a conversion first.
         */
        @SerializedName("znum")
        private int znum;
        @SerializedName("zprice")
        private String zprice;
        @SerializedName("zfreight")
        private String zfreight;
        @SerializedName("zloves")
        private int zloves;
        /**
         * Null, not empty, when the key is missing; otherwise Gson builds an ArrayList of SubBean,
         * one per JSON array element, in array order.
         */
        @SerializedName("sub")
        private List<SubBean> sub;

        public String getToday_deduction_integral() {
            return today_deduction_integral;
        }

        public void setToday_deduction_integral(String today_deduction_integral) {
            this.today_deduction_integral = today_deduction_integral;
        }

        public int getUser_loves() {
            return user_loves;
        }

        public void setUser_loves(int user_loves) {
            this.user_loves = user_loves;
        }

        public int getZloves() {
            return zloves;
        }

        public void setZloves(int zloves) {
            this.zloves = zloves;
        }

        public int getZnum() {
            return znum;
        }

        public void setZnum(int znum) {
            this.znum = znum;
        }

        public String getZprice() {
            return zprice;
        }

        public void setZprice(String zprice) {
            this.zprice = zprice;
        }

        public String getZfreight() {
            return zfreight;
        }

        public void setZfreight(String zfreight) {
            this.zfreight = zfreight;
        }

        public String getBili() {
            return bili;
        }

        public void setBili(String bili) {
            this.bili = bili;
        }

        public int getReyang_love_status() {
            return reyang_love_status;
        }

        public void setReyang_love_status(int reyang_love_status) {
            this.reyang_love_status = reyang_love_status;
        }

        public int getDeduction_status() {
            return deduction_status;
        }

        public void setDeduction_status(int deduction_status) {
            this.deduction_status = deduction_status;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getDeduction_integral() {
            return deduction_integral;
        }

        public void setDeduction_integral(String deduction_integral) {
            this.deduction_integral = deduction_integral;
        }

        public String getReyang_loves() {
            return reyang_loves;
        }

        public void setReyang_loves(String reyang_loves) {
            this.reyang_loves = reyang_loves;
        }

        public String getUse_reyang_loves() {
            return use_reyang_loves;
        }

        public void setUse_reyang_loves(String use_reyang_loves) {
            this.use_reyang_loves = use_reyang_loves;
        }

        /**
         * Returns the list object itself rather than a copy, so changes made through it alter this
         * bean.
         */
        public List<SubBean> getSub() {
            return sub;
        }

        public void setSub(List<SubBean> sub) {
            this.sub = sub;
        }

        /**
         * The annotation only silences unused-member warnings for fields that Gson sets through
         * reflection; it has no effect at run time.
         */
        @SuppressWarnings("unused")
        public static class SubBean {

            /**
             * user_id is text, while goods_id and cat_id_parent are ints, so an id sent as a
             * quoted number still parses for the ints but a non-numeric one fails the whole
             * response.
             */
            @SerializedName("user_id")
            private String user_id;
            @SerializedName("spec_key_name")
            private String spec_key_name;
            @SerializedName("goods_num")
            private int goods_num;
            @SerializedName("goods_price")
            private String goods_price;
            @SerializedName("comname")
            private String comname;
            @SerializedName("goods_id")
            private int goods_id;
            @SerializedName("cat_id_parent")
            private int cat_id_parent;
            @SerializedName("goods_img")
            private String goods_img;
            @SerializedName("goods_name")
            private String goods_name;
            /**
             * Defaults to 0 when the key is absent, the same value as a real 0 in the JSON.
             */
            @SerializedName("exchange_integral")
            private int exchange_integral;

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getComname() {
                return comname;
            }

            public void setComname(String comname) {
                this.comname = comname;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public String getSpec_key_name() {
                return spec_key_name;
            }

            public void setSpec_key_name(String spec_key_name) {
                this.spec_key_name = spec_key_name;
            }

            public int getCat_id_parent() {
                return cat_id_parent;
            }

            public void setCat_id_parent(int cat_id_parent) {
                this.cat_id_parent = cat_id_parent;
            }

            public int getExchange_integral() {
                return exchange_integral;
            }

            public void setExchange_integral(int exchange_integral) {
                this.exchange_integral = exchange_integral;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(int goods_num) {
                this.goods_num = goods_num;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }
        }
    }
}
