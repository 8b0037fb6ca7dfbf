/*
 * Holds one page of adoption orders as DataBean rows under a status code; nothing here tracks page
 * numbers, so each further page needs its own request.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The user's adoption orders, one page of /api/rorder/lists.
 */
public class RenyangOrderListBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int orderid;
        private String order_sn;
        /**
         * pattern_status is text here, but RenyangdingdanDetailBean reads a field of the same name
         * as an int; code that compares the two must convert one side.
         */
        private String pattern_status;
        private String pattern;
        private String image;
        private String add_time;
        private String goods_name;
        private String renyang_status;
        /**
         * num is an int, so an absent quantity reads as 0.
         */
        private int num;

        public int getOrderid() {
            return orderid;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getPattern_status() {
            return pattern_status;
        }

        public String getPattern() {
            return pattern;
        }

        public String getImage() {
            return image;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getRenyang_status() {
            return renyang_status;
        }

        public int getNum() {
            return num;
        }
    }
}
