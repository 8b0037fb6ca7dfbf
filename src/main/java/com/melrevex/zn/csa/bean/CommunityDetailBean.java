/*
 * Holds one community article answer: code, msg and a single DataBean with a title, body text,
 * picture and like count. There are no setters, so every field is read-only from outside.
 */
package com.melrevex.zn.csa.bean;

public class CommunityDetailBean {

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
        /**
         * A primitive int, so if the answer never sets it, it reads 0 rather than null.
         */
        private int like_count;
        private String title;
        private String content;
        private String thumb;

        public int getLike_count() {
            return like_count;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
