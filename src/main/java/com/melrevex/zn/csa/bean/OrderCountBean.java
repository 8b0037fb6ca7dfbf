package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The user's order counts by state: to pay, to ship, to receive (in this order).
 */
public class OrderCountBean {

    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }
}
