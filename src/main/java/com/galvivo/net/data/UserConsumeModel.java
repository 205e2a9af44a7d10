/*
 * Gson model that holds each point cost; a cost is zero when its key is missing from the JSON.
 */
package com.galvivo.net.data;

/**
 * Config "config.points.consume": points each action costs.
 */
public class UserConsumeModel {
    private int commentPoints;
    private int commentLikePoints;
    private int blogPoints;
    private int blogLikePoints;

    public int getCommentPoints() {
        return commentPoints;
    }

    public int getCommentLikePoints() {
        return commentLikePoints;
    }

    public int getBlogPoints() {
        return blogPoints;
    }

    public int getBlogLikePoints() {
        return blogLikePoints;
    }
}
