/*
 * Wraps code and msg around one DataBean that holds the sub-product rows, the image and video URL
 * lists and a sales count kept as text. Each SubBean carries its goods_id as a string, with an int
 * weight, image, name and price.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The topic page of one adoption product: its sub-products (weight 0 is a farm activity), album,
 * adopted area and videos.
 */
public class ZhuantiyeBean {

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
        private List<SubBean> sub;
        private List<String> images;
        /**
         * sales_sum is a string here, while RenyangDetailBean reads a field of the same name as an
         * int.
         */
        private String sales_sum;
        private List<String> videos;

        public List<SubBean> getSub() {
            return sub;
        }

        public List<String> getImages() {
            return images;
        }

        public String getSales_sum() {
            return sales_sum;
        }

        public List<String> getVideos() {
            return videos;
        }

        public static class SubBean {
            private String goods_id;
            /**
             * weight is an int, so an absent weight reads as 0 and, by the class rule, marks a
             * farm activity.
             */
            private int weight;
            private String image;
            private String goods_name;
            private String price;

            public String getGoods_id() {
                return goods_id;
            }

            public int getWeight() {
                return weight;
            }

            public String getImage() {
                return image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
