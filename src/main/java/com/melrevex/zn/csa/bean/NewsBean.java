/*
 * Holds the newest-message answer: code, msg and one DataBean with the read flag, a time, the text
 * and a type name.
 */
package com.melrevex.zn.csa.bean;

/**
 * The user's newest message: data.isread is 0 while it is unread.
 */
public class NewsBean {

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
         * isread is a primitive int, so if the answer omits it, the value is 0 and the message
         * reads as unread.
         */
        private int isread;
        private String addtime;
        private String content;
        private String typename;

        public int getIsread() {
            return isread;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }

        public String getTypename() {
            return typename;
        }
    }
}
