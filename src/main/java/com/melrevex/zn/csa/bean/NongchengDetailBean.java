/*
 * Holds code, msg and one DataBean for a farm's header: a name, a picture, a list of product type
 * strings and three background strings.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * A farm's header (name, picture, main products), from /api/cominfo/index.
 */
public class NongchengDetailBean {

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

        private String suppliers_name;
        private String thumb;
        /**
         * suppliers_type is null, not empty, if the answer omits it.
         */
        private List<String> suppliers_type;
        /**
         * imgbg, bodybg and headerbg are three separate background values, each kept as plain text
         * with no parsing.
         */
        private String imgbg;
        private String bodybg;
        private String headerbg;

        public String getSuppliers_name() {
            return suppliers_name;
        }

        public String getThumb() {
            return thumb;
        }

        public List<String> getSuppliers_type() {
            return suppliers_type;
        }

        public String getImgbg() {
            return imgbg;
        }

        public String getBodybg() {
            return bodybg;
        }

        public String getHeaderbg() {
            return headerbg;
        }
    }
}
