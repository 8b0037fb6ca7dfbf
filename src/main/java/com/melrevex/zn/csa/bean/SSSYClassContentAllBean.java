/*
 * Wraps code, msg and a list of article rows, each with a thumbnail, title, full content, short
 * description, id and int status.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The articles of a category (/api/content/lists).
 */
public class SSSYClassContentAllBean {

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
        private String thumb;
        private String title;
        private String content;
        private String pdescription;
        private int contentid;
        /**
         * status is an int, so a missing value reads as 0; nothing in this class gives its values
         * a meaning.
         */
        private int status;

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPdescription() {
            return pdescription;
        }

        public int getContentid() {
            return contentid;
        }

        public int getStatus() {
            return status;
        }
    }
}
