/*
 * Describes a cover image with size, id, order, storage paths and a select flag, bound by Gson
 * through the names given. It is Serializable, matching DramaBean, which holds it as its
 * coverImage field.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DramaCoverImageBean implements Serializable {
    /**
     * The width and height ints read as 0 when the keys are missing.
     */
    @SerializedName("height")
    private int height;
    @SerializedName("id")
    private int id;
    @SerializedName("order")
    private int order;
    @SerializedName("path")
    private String path;
    /**
     * The only state here that setSelect is likely to change after decoding. Its other setters
     * overwrite plain fields with no checks.
     */
    @SerializedName("select")
    private boolean select;
    @SerializedName("thumbnailPath")
    private String thumbnailPath;
    @SerializedName("width")
    private int width;

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }


    public int getOrder() {
        return order;
    }


    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSelect() {
        return select;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setOrder(int order) {
        this.order = order;
    }


    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
