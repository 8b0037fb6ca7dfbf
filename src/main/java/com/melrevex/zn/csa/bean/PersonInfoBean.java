/*
 * Holds the profile answer: code, msg and one DataBean with avatar, nickname, sex and mobile, all
 * as text.
 */
package com.melrevex.zn.csa.bean;

/**
 * The logged-in user's profile; data.mobile is "0" while no phone is bound.
 */
public class PersonInfoBean {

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
        private String head_pic;
        private String nickname;
        /**
         * sex is text, not a number or enum, so its values are whatever the answer sends.
         */
        private String sex;
        private String mobile;

        public String getHead_pic() {
            return head_pic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
