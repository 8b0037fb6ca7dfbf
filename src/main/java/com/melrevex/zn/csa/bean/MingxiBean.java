/*
 * Holds one balance-details answer: code and a list of DataBean rows, each with a type name, a
 * reason, a time and an amount as text. msg is stored but has no getter.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * One page of the balance details: money is signed text such as "-30.00".
 */
public class MingxiBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String typename;
        private String reason;
        private String addtime;
        /**
         * Parse this before any arithmetic; the class does no conversion.
         */
        private String money;

        public String getTypename() {
            return typename;
        }

        public String getReason() {
            return reason;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getMoney() {
            return money;
        }
    }
}
