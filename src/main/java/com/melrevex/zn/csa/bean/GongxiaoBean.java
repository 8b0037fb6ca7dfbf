/*
 * Holds the efficacy list answer: code, msg and DataBean entries, each pairing an efficacy label
 * with its numeric id.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The efficacy tabs of the fashion list (/api/effect/lists).
 */
public class GongxiaoBean {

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
        private String efficacy;
        /**
         * efficacy_id is a primitive int, so it defaults to 0 when the answer omits it.
         */
        private int efficacy_id;

        public String getEfficacy() {
            return efficacy;
        }

        public int getEfficacy_id() {
            return efficacy_id;
        }
    }
}
