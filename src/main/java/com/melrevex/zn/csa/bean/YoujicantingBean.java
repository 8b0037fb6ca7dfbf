/*
 * Holds a status code and a list of article rows with id, thumbnail, title and short description,
 * read through getters only; an unset list comes back as null.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

public class YoujicantingBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * contentid is an int, so an absent id reads as 0.
         */
        private int contentid;
        private String thumb;
        private String title;
        private String pdescription;

        public int getContentid() {
            return contentid;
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
