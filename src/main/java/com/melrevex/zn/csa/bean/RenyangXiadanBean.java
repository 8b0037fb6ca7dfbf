/*
 * Wraps code and msg around a DataBean whose single field is order_sn; getData returns null when
 * data is absent, so check getCode before reaching for the number.
 */
package com.melrevex.zn.csa.bean;

/**
 * The answer of /api/rorder/add: the new adoption order's number.
 */
public class RenyangXiadanBean {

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

        private String order_sn;

        public String getOrder_sn() {
            return order_sn;
        }
    }
}
