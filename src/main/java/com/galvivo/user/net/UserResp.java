/*
 * Holder with no state of its own; its nested bean is the type that UserModel.getPointResult
 * returns.
 */
package com.galvivo.user.net;

/**
 * Beans of the user reply that are shared outside UserModel.
 */
public class UserResp {

    /**
     * The user's level and coin balance.
     */
    public static class PointResultBean {
        private int level;
        /**
         * points is a double, so balances may be fractional, while level is a whole number.
         */
        private double points;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public double getPoints() {
            return points;
        }

        public void setPoints(double points) {
            this.points = points;
        }
    }
}
