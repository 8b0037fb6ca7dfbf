/*
 * Holds a login answer with code, msg, user id, token and a nested profile. OpenloginBean extends
 * this class, so any field change here also changes the shape of that answer.
 */
package com.melrevex.zn.csa.bean;

/**
 * The answer of a login with mobile and password: the user's id, token and profile on code 200.
 */
public class LoginBean {

    private int code;
    private String msg;
    private int userid;
    /**
     * The leading underscore is part of the field name, so the getter is get_token.
     */
    private String _token;
    private UserdataBean userdata;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getUserid() {
        return userid;
    }

    public String get_token() {
        return _token;
    }

    public UserdataBean getUserdata() {
        return userdata;
    }

    public static class UserdataBean {
        /**
         * mobile is text, not a number.
         */
        private String mobile;
        private String head_pic;
        private String nickname;

        public String getMobile() {
            return mobile;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
