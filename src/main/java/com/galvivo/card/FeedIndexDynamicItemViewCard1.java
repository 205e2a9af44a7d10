/*
 * Reuses FeedIndexDynamicItemViewCard0's binding and click handling with a different layout, which
 * must carry the same view ids.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.video.R;

public class FeedIndexDynamicItemViewCard1 extends FeedIndexDynamicItemViewCard0 {
    public FeedIndexDynamicItemViewCard1(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.k;
    }
}
