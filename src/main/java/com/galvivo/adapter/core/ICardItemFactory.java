/*
 * Builds the card view for a view type; D is unused here.
 */
package com.galvivo.adapter.core;

import android.content.Context;

/**
 * Makes the card view for a view type. D is the item data type, V the card view type.
 */
public interface ICardItemFactory<D, V extends ICardItemView> {

    V createCardItemView(Context context, int viewType);
}
