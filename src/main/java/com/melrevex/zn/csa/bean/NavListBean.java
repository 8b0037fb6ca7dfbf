package com.melrevex.zn.csa.bean;

/**
 * A home entry tile: its name and icon URL.
 */
public class NavListBean {
    public static class DataBean {
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
