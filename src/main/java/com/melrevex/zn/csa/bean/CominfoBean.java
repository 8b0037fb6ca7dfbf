/*
 * Holds a supplier-info answer: a numeric code, a message and one nested DataBean with address and
 * phone as text. The fields have no setters, so only reflection or the class itself can fill them.
 */
package com.melrevex.zn.csa.bean;

/**
 * A supplier's return address and phone.
 */
public class CominfoBean {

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

        private String address;
        private String phone;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }
    }
}
