/*
 * Wraps code, msg and a list of category rows, each with typeid, name and image, all kept as
 * strings.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * Product categories; typeid is a number sent as text.
 */
public class TypeBean {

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
        /**
         * A caller that needs the number must parse typeid, for example with Integer.parseInt,
         * which throws on null or on text that is not digits.
         */
        private String typeid;
        private String name;
        private String image;

        public String getTypeid() {
            return typeid;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
