/*
 * Lets a card read its list's items and ask for a full redraw after changing them.
 */
package com.galvivo.base;

import com.galvivo.adapter.core.CardItemData;

import java.util.List;

/**
 * Gives cards access to the list they are shown in.
 */
public interface IBaseListInterface {

    List<CardItemData> getData();

    void notifyDataSetChanged();
}
