/*
 * Nests the sign-ups two levels down: code, then a DataBean whose sub list holds one SubBean per
 * sign-up, with its enrollid, the article_id it points to and the article's title, thumbnail and
 * addtime text.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The articles the user has signed up for, from /api/enroll/lists.
 */
public class WodeCanyuBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Both data and sub can be null when unset, so reaching the rows means checking getData()
         * and then getSub().
         */
        private List<SubBean> sub;

        public List<SubBean> getSub() {
            return sub;
        }

        public static class SubBean {

            private int enrollid;
            private int article_id;
            private String title;
            private String thumb;
            private String addtime;

            public int getEnrollid() {
                return enrollid;
            }

            public int getArticle_id() {
                return article_id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }
}
