/*
 * Gson model of the feedback list reply. Entries form a tree through children, which have the same
 * type as their parent. code and message are parsed but have no getters.
 */
package com.galvivo.net.data;

import java.util.List;

/**
 * Feedback list reply: {code, message, data:[feedback]}; replies come as children.
 */
public class RespFeedback {
    private int code;
    private String message;
    private List<DataBean> data;

    /**
     * getList and getDataList return the same list object.
     */
    public List<DataBean> getList() {
        return data;
    }

    public List<DataBean> getDataList() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String subtitle;
        /**
         * Milliseconds since the epoch.
         */
        private long time;
        /**
         * 1: the entry has replies to show.
         */
        private int type;
        /**
         * Null when absent; setChildren lets callers attach or replace replies after parsing.
         */
        private List<DataBean> children;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public long getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public List<DataBean> getChildren() {
            return children;
        }

        public void setChildren(List<DataBean> children) {
            this.children = children;
        }
    }
}
