/*
 * Holds one list item's payload together with its view type and its expanded and selected flags.
 * All four state fields are public, so callers may read or write them directly as well as through
 * the accessors.
 */
package com.galvivo.adapter.core;

public class CardItemData {
    /**
     * Stays 0 when the data-only or no-argument constructor is used; only the two-argument
     * constructor or setViewType changes it.
     */
    public int viewType = 0;
    public boolean expanded = false;
    public boolean selected = false;
    public Object extraData;

    public Object data;

    public Object getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    public  void setIndex(int index){

    }

    public CardItemData(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setSelected(boolean dataSelected) {
        this.selected = dataSelected;
    }


    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public CardItemData(Object data) {
        this.data = data;
    }

    public CardItemData() {
    }
}
