/*
 * Reuses FeedIndexDynamicItemViewCard0's binding and click handling with another layout, which
 * must carry the same view ids.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.video.R;

public class FeedIndexDynamicItemViewCard2 extends FeedIndexDynamicItemViewCard0{
    public FeedIndexDynamicItemViewCard2(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.l;
    }
}
