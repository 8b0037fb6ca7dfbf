package com.melrevex.zn.csa.bean;

/**
 * The answer of a QQ or WeChat sign-in: the user's id, token and profile; mobile "0" means no
 * phone is bound yet.
 */
public class OpenloginBean {

    private int userid;
    private String _token;
    private UserdataBean userdata;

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
