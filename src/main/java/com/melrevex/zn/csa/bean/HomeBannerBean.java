/*
 * Holds one banner answer: code, msg and a list of DataBean banners, each with an id, a name, a
 * picture, a link and a type number.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The banners of one position (posid); ad_code is the picture URL.
 */
public class HomeBannerBean {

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
        private int ad_id;
        private String ad_name;
        private String ad_code;
        /**
         * ad_link is kept as text; nothing here checks that it is a valid link.
         */
        private String ad_link;
        /**
         * typeid is an int that this class does not interpret.
         */
        private int typeid;

        public int getAd_id() {
            return ad_id;
        }

        public String getAd_name() {
            return ad_name;
        }

        public String getAd_code() {
            return ad_code;
        }

        public String getAd_link() {
            return ad_link;
        }

        public int getTypeid() {
            return typeid;
        }
    }
}
