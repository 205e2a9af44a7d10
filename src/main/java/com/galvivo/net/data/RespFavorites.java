/*
 * Gson model of the favorites reply. data is a plain array rather than an object, and each entry
 * combines drama fields with the favorite record's id and add time.
 */
package com.galvivo.net.data;

import java.util.List;

/**
 * Favorites list reply: {code, data:[favorite drama]}.
 */
public class RespFavorites {
    private int code;
    /**
     * There is no message field, unlike the other replies; only code and data are parsed.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The drama's id; favoriteId is the id of the favorite record itself.
         */
        private int id;
        private String name;
        private String actor;
        private String area;
        private String thumbnailPath;
        private float stars;
        private int starsCount;
        private int year;
        private int type;
        private int favoriteId;
        private long favoriteAddTime;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getActor() {
            return actor;
        }

        public String getArea() {
            return area;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }

        public float getStars() {
            return stars;
        }

        public int getStarsCount() {
            return starsCount;
        }

        public int getYear() {
            return year;
        }

        public int getType() {
            return type;
        }

        public int getFavoriteId() {
            return favoriteId;
        }

        public long getFavoriteAddTime() {
            return favoriteAddTime;
        }
    }
}
