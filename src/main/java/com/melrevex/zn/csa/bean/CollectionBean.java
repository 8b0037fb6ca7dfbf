/*
 * Holds the favourites reply as a flat list. Each entry carries its type flag, two ids, an image,
 * a name, comname and a price string.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The user's favourites (/api/collect/lists): type 0 is a product, 1 a farm activity.
 */
public class CollectionBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private int goods_id;
        private int collect_id;
        private String goods_img;
        private String goodsname;
        private String comname;
        /**
         * goodsprice is a string as sent, so it needs parsing before any arithmetic, and a missing
         * price is null.
         */
        private String goodsprice;

        public int getType() {
            return type;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public int getCollect_id() {
            return collect_id;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public String getComname() {
            return comname;
        }

        public String getGoodsprice() {
            return goodsprice;
        }
    }
}
