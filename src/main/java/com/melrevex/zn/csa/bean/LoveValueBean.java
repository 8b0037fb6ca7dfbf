/*
 * Nests three levels (answer, DataBean, SubBean). Each SubBean carries a reason, an order number,
 * a time and an int amount.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * One page of the user's love-value changes of one type (1 income, 2 expense): data.znum is the
 * user's total, data.sub the changes.
 */
public class LoveValueBean {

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
        /**
         * znum is a primitive int and reads 0 if the answer omits it.
         */
        private int znum;
        private List<SubBean> sub;

        public int getZnum() {
            return znum;
        }

        public List<SubBean> getSub() {
            return sub;
        }

        public static class SubBean {
            private String reason;
            private String ordernum;
            private String addtime;
            /**
             * num is an int, so each change is a whole number; if unset, it reads 0.
             */
            private int num;

            public String getReason() {
                return reason;
            }

            public String getOrdernum() {
                return ordernum;
            }

            public String getAddtime() {
                return addtime;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
