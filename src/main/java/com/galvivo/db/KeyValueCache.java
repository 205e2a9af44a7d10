/*
 * A plain row object for a key/value cache table: an id, a key, a value, an extra string and an
 * update time, each with a getter and setter. KeyValueCache_Table reads and writes it.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class KeyValueCache extends BaseModel {

    /**
     * 0 until saved; the adapter writes the generated id back after insert, and exists treats id
     * <= 0 as not stored.
     */
    private int id;

    private String cacheKey;

    private String cacheValue;

    private String cacheExt;

    /**
     * Stored as an INTEGER column through a DateConverter.
     */
    private Date updateTime;

    public String getCacheExt() {
        return cacheExt;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getCacheValue() {
        return cacheValue;
    }

    public int getId() {
        return id;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setCacheExt(String cacheExt) {
        this.cacheExt = cacheExt;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setCacheValue(String cacheValue) {
        this.cacheValue = cacheValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
