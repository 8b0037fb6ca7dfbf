/*
 * Holds an order-list answer: code, msg and a list of DataBean orders, each with its own SubBean
 * goods lines. DataBean and SubBean implement Serializable, so an order and its lines can be
 * serialized together. The outer OrderBean does not, so only single orders can travel that way.
 */
package com.melrevex.zn.csa.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean {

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

    /**
     * Java serialization needs each field's runtime value to be serializable. Any new nested type
     * must therefore also implement Serializable, as SubBean does.
     */
    public static class DataBean implements Serializable {

        /**
         * A fixed version id keeps serialized orders readable across builds only while the fields
         * stay compatible.
         */
        private static final long serialVersionUID = 1L;

        private int order_id;
        private String order_sn;
        /**
         * status is the numeric state; status_name is its display text.
         */
        private int status;
        private String status_name;
        private String comname;
        private int suppliers_id;
        private String ShipperCode;
        private String LogisticCode;
        /**
         * The amounts are text, not numbers; parse them before arithmetic.
         */
        private String total_amount;
        private String order_amount;
        private String shipping_price;
        /**
         * nums is an int count taken from the answer itself; nothing here checks it against sub.
         */
        private int nums;
        private String add_time;
        private List<SubBean> sub;

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getComname() {
            return comname;
        }

        public int getSuppliers_id() {
            return suppliers_id;
        }

        public String getShipperCode() {
            return ShipperCode;
        }

        public String getLogisticCode() {
            return LogisticCode;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getShipping_price() {
            return shipping_price;
        }

        public int getNums() {
            return nums;
        }

        public String getAdd_time() {
            return add_time;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        public static class SubBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private int goods_id;
            private String goods_name;
            private String original_img;
            private String spec_key_name;
            private String goods_price;
            private int goods_num;

            public int getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getOriginal_img() {
                return original_img;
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
