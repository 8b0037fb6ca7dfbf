/*
 * Holds a code and a list of DataBean vouchers. Each voucher has an id, the field xiangm, a
 * number, an amount, a time, a status and a list of image strings. No msg field is kept.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The user's donation vouchers, one page of /api/pz/lists.
 */
public class PingZhengListBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int commonweal_id;
        private String xiangm;
        private String number;
        /**
         * money and number are text; parse them before any arithmetic.
         */
        private String money;
        private String addtime;
        private String status;
        /**
         * imgs is null, not empty, when the answer leaves it out.
         */
        private List<String> imgs;

        public int getCommonweal_id() {
            return commonweal_id;
        }

        public String getXiangm() {
            return xiangm;
        }

        public String getNumber() {
            return number;
        }

        public String getMoney() {
            return money;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getStatus() {
            return status;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}
