/*
 * Wraps code and msg around one DataBean with the goods name and the sice_address, sice_name,
 * sice_mobile and sice_time fields, all strings.
 */
package com.melrevex.zn.csa.bean;

/**
 * Where and when an adoption order's product is picked up, from /api/since/lists.
 */
public class ZitiInfoBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * getData returns null when the answer carries no data, so check getCode before reading the
     * fields.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String goods_name;
        private String sice_address;
        private String sice_name;
        private String sice_mobile;
        private String sice_time;

        public String getGoods_name() {
            return goods_name;
        }

        public String getSice_address() {
            return sice_address;
        }

        public String getSice_name() {
            return sice_name;
        }

        public String getSice_mobile() {
            return sice_mobile;
        }

        public String getSice_time() {
            return sice_time;
        }
    }
}
