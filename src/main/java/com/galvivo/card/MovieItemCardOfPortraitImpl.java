/*
 * Behaves as MovieItemCardImpl; its getLayoutId returns the same R.layout.P, so it looks and acts
 * the same.
 */
package com.galvivo.card;

import android.content.Context;

import com.galvivo.video.R;

public class MovieItemCardOfPortraitImpl extends MovieItemCardImpl {
    public MovieItemCardOfPortraitImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.P;
    }
}
