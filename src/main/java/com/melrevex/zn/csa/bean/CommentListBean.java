/*
 * Maps one comment-list answer to a code and a list of DataBean entries, each holding a
 * commenter's avatar, name, text and time. Unlike most sibling answers, no msg field is kept here.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * The comments of a product (/api/comment/comment_lists).
 */
public class CommentListBean {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String head_pic;
        private String username;
        private String content;
        /**
         * add_time is kept as text, with no parsing or time-zone handling.
         */
        private String add_time;

        public String getHead_pic() {
            return head_pic;
        }

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
