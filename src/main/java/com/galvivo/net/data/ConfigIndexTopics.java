/*
 * Parsed model of the home topic config. Sections keep the server's order, and topicList is null
 * when absent.
 */
package com.galvivo.net.data;

import java.io.Serializable;
import java.util.List;

/**
 * Config of the home topic sections: {topicList:[{name, list, style, maxLines}]}.
 */
public class ConfigIndexTopics {
    private List<TopicListBean> topicList;

    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    /**
     * Serializable, so a whole section can be put into a Bundle or Intent.
     */
    public static class TopicListBean implements Serializable {
        private String name;
        /**
         * Drama ids, comma separated.
         */
        private String list;
        /**
         * Layout style 0-6.
         */
        private int style;
        /**
         * Zero when the server omits it, because Gson leaves ints at their default.
         */
        private int maxLines;

        public String getName() {
            return name;
        }

        public String getList() {
            return list;
        }

        public int getStyle() {
            return style;
        }

        public int getMaxLines() {
            return maxLines;
        }
    }
}
