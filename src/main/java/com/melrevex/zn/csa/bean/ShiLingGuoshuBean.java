/*
 * Wraps code, msg and a list of article rows that carry id, status, thumbnail, title and short
 * description, but no full content text.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * Articles of the seasonal fruit and vegetable category; status 1 means the article has linked
 * products.
 */
public class ShiLingGuoshuBean {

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
        private int contentid;
        /**
         * status is an int, so an article with no status reads as 0, which falls on the side
         * without linked products.
         */
        private int status;
        private String thumb;
        private String title;
        private String pdescription;

        public int getContentid() {
            return contentid;
        }

        public int getStatus() {
            return status;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getPdescription() {
            return pdescription;
        }
    }
}
