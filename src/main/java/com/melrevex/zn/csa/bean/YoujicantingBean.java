package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * A page of restaurant articles; contentid opens the article page.
 */
public class YoujicantingBean {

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
        private String title;
        private String thumb;
        private String pdescription;

        public int getContentid() {
            return contentid;
        }

        public String getTitle() {
            return title;
        }

        public String getThumb() {
            return thumb;
        }

        public String getPdescription() {
            return pdescription;
        }
    }
}
