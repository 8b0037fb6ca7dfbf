package com.melrevex.zn.csa.bean;

/**
 * The newest app version ("V" and the version name) and the address of its APK.
 */
public class VersionBean {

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
        private String version;
        private String appAddress;

        public String getVersion() {
            return version;
        }

        public String getAppAddress() {
            return appAddress;
        }
    }
}
