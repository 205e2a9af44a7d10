/*
 * The carousel calls this factory once for each page it builds, passing that page's wrapped item.
 */
package com.galvivo.views.carousel;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;

/**
 * Makes the card view for one carousel page; the carousel binds the page's data to it.
 */
public abstract class InfiniteCarouseAdapter {

    protected abstract ICardItemView createItemView(CardItemData data);
}
