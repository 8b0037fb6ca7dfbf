/*
 * Holds the server's payment answer: code, msg and one DataBean with the signed request fields and
 * the order number.
 */
package com.melrevex.zn.csa.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat pay request the server prepared for an order.
 */
public class PayResultBean {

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

        private String appid;
        private String noncestr;
        /**
         * package is a Java keyword, so the field is named packageX, and Gson's SerializedName
         * maps it to the JSON key package.
         */
        @SerializedName("package")
        private String packageX;
        private String partnerid;
        private String prepayid;
        /**
         * timestamp is a primitive int and reads 0 if the answer omits it.
         */
        private int timestamp;
        /**
         * sign is passed on as received; nothing here computes or checks it.
         */
        private String sign;
        private String ordernum;

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrdernum() {
            return ordernum;
        }
    }
}
