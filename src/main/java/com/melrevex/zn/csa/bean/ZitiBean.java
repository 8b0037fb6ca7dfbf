/*
 * Holds code, msg and a list of pick-up rows, each pairing an int pickupid with its address text;
 * an unset list is null, and an absent id reads as 0.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The pick-up points an order can be collected from.
 */
public class ZitiBean {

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
        private int pickupid;
        private String pickupaddress;

        public int getPickupid() {
            return pickupid;
        }

        public String getPickupaddress() {
            return pickupaddress;
        }
    }
}
