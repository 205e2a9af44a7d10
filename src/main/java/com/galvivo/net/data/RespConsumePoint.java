/*
 * Gson model of the reply. data is null when the reply has none, so check it before reading level
 * or points.
 */
package com.galvivo.net.data;

/**
 * Reply of a point consumption: {code, message, data:{level, points}} with the user's new level
 * and balance.
 */
public class RespConsumePoint {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int level;
        /**
         * A double, so a balance such as 12.5 keeps its fraction.
         */
        private double points;

        public int getLevel() {
            return level;
        }

        public double getPoints() {
            return points;
        }
    }
}
