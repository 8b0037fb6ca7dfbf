package com.melrevex.zn.csa.bean;

/**
 * The pick-up points.
 */
public class ZitiBean {
    public static class DataBean {
    }
}
