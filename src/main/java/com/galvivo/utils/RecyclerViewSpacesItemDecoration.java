/*
 * Item decoration that reads four pixel gaps from a map supplied by the caller and gives every
 * item the same offsets, whatever its position.
 */
package com.galvivo.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

/**
 * Adds fixed gaps around every item. Keys: top_decoration, bottom_decoration, left_decoration,
 * right_decoration (pixels); a missing key means no gap on that side.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final Map<String, Integer> spaces;

    public RecyclerViewSpacesItemDecoration(Map<String, Integer> spaces) {
        // The map is stored by reference, so later changes to it apply on the next getItemOffsets
        // call.
        this.spaces = spaces;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space("top_decoration");
        outRect.bottom = space("bottom_decoration");
        outRect.left = space("left_decoration");
        outRect.right = space("right_decoration");
    }

    private int space(String key) {
        // A null or missing entry gives 0; a null map would throw NullPointerException here.
        Integer value = spaces.get(key);
        return value == null ? 0 : value;
    }
}
