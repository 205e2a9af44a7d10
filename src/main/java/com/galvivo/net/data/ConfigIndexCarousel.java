/*
 * Maps the home carousel entry of the cloud config. Its JSON holds a random flag and a list of
 * slides, each with a cover, description, id, live type and title.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

/**
 * @description: 首页轮播配置
 */
public class ConfigIndexCarousel {

    /**
     * Boxed Boolean, so getRandom returns null when the key is absent, not false.
     */
    @SerializedName("random")
    private Boolean random;
    @SerializedName("list")
    private List<ListBean> list;

    /**
     * Passes null as the default, so callers get null when config.index.carousel is unavailable
     * and must check before calling getList.
     */
    public static ConfigIndexCarousel load() {
        return GlobalConfig.getInstance().getConfig("config.index.carousel",ConfigIndexCarousel.class,null);
    }

    public List<ListBean> getList() {
        return list;
    }

    public Boolean getRandom() {
        return random;
    }

    public static class ListBean {

        @SerializedName("cover")
        private String cover;
        @SerializedName("des")
        private String des;
        @SerializedName("id")
        private String id;
        /**
         * Primitive int, so a missing liveType reads as 0.
         */
        @SerializedName("liveType")
        private int liveType;
        @SerializedName("title")
        private String title;

        public String getCover() {
            return cover;
        }

        public String getDes() {
            return des;
        }

        public String getId() {
            return id;
        }

        public int getLiveType() {
            return liveType;
        }

        public String getTitle() {
            return title;
        }
    }
}
