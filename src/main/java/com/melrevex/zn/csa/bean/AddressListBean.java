package com.melrevex.zn.csa.bean;

/**
 * The user's delivery addresses.
 */
public class AddressListBean {
    public static class DataBean {
    }
}
