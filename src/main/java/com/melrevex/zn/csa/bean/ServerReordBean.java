/*
 * Wraps code, msg and a list of service records, each naming the order, product and company with
 * weight, price, type and status.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The user's after-sales requests (service records).
 */
public class ServerReordBean {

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

        private String order_sn;
        /**
         * type and status are both strings, so callers compare them with equals rather than ==; an
         * absent one is null.
         */
        private String type;
        private String img;
        private String goods_name;
        private String comname;
        /**
         * weight and price stay as text, so any sum across records must parse them first.
         */
        private String weight;
        private String price;
        private String status;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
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

        public String getPrice() {
            return price;
        }

        public String getStatus() {
            return status;
        }
    }
}
