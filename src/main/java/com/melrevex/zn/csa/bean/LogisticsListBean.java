/*
 * Holds a shipments list answer: code, msg and DataBean entries, one per shipment. Each entry has
 * a carrier code, tracking number, picture, time, goods name, spec text, status text and the order
 * id.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

public class LogisticsListBean {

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
        /**
         * ShipperCode and LogisticCode keep their capitals, like the same fields in OrderBean.
         * Changing the case changes the name that a field-name mapper looks for.
         */
        private String ShipperCode;
        private String LogisticCode;
        private String img;
        private String time;
        private String goods_name;
        private String guige;
        /**
         * status is text here, while OrderBean keeps status as an int.
         */
        private String status;
        private int order_id;

        public String getShipperCode() {
            return ShipperCode;
        }

        public String getLogisticCode() {
            return LogisticCode;
        }

        public String getImg() {
            return img;
        }

        public String getTime() {
            return time;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGuige() {
            return guige;
        }

        public String getStatus() {
            return status;
        }

        public int getOrder_id() {
            return order_id;
        }
    }
}
