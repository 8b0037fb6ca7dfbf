/*
 * Holds a code and one DataBean with a farm's contact person, phone, address and description as
 * text, plus three string lists. No msg field is kept.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * A farm's contact details, tags and photos, from /api/com/details.
 */
public class NongchangDetailBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * suppliers_contacts is a single string, not a list.
         */
        private String suppliers_contacts;
        private String suppliers_phone;
        private String suppliers_address;
        private String suppliers_desc;
        /**
         * main, service and pics are lists of strings. None of them is initialized, so each is
         * null, not empty, when the answer leaves it out.
         */
        private List<String> main;
        private List<String> service;
        private List<String> pics;

        public String getSuppliers_contacts() {
            return suppliers_contacts;
        }

        public String getSuppliers_phone() {
            return suppliers_phone;
        }

        public String getSuppliers_address() {
            return suppliers_address;
        }

        public String getSuppliers_desc() {
            return suppliers_desc;
        }

        public List<String> getMain() {
            return main;
        }

        public List<String> getService() {
            return service;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
