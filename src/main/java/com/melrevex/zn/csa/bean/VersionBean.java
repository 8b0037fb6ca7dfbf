package com.melrevex.zn.csa.bean;

/**
 * The newest app version on the server ("v" and the version name) and where its APK is.
 */
public class VersionBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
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
