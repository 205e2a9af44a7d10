/*
 * A plain row object for a search entry: an id, a keyword, an int count and the time of the
 * search, each exposed through a getter and setter on a DBFlow BaseModel.
 */
package com.galvivo.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class SearchRecord extends BaseModel {

    private int id;

    private int count;

    private Date searchTime;

    private String keyword;

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public Date getSearchTime() {
        return searchTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchTime(Date searchTime) {
        this.searchTime = searchTime;
    }
}
