/*
 * Wraps a farm-list answer: code, msg and a list of DataBean entries, one per supplier, each with
 * its id, name, description and picture. Nothing initializes the list, so it is null when the
 * answer lacks data.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The farm list of /api/com/lists, one page of farms.
 */
public class JPNongChangListBean {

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

        /**
         * suppliers_id reads 0 if the answer omits it.
         */
        private int suppliers_id;
        private String suppliers_name;
        private String suppliers_desc;
        private String thumb;

        public int getSuppliers_id() {
            return suppliers_id;
        }

        public String getSuppliers_name() {
            return suppliers_name;
        }

        public String getSuppliers_desc() {
            return suppliers_desc;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
