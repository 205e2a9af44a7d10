/*
 * Helpers that change a view's size and margins in place by editing the view's existing layout
 * params. Each method then hands the same params object back to the view, so the new values take
 * effect on the next layout pass.
 */
package com.galvivo.utils.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewUtils {
    /**
     * Gives the view a layout-params object first if it has none, with MATCH_PARENT width. This
     * lets the height assignment below work even for a view that was never attached to a parent.
     */
    public static void setViewHeight(View view, int viewHeight) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
        }
        view.getLayoutParams().height = viewHeight;
        // Passing the same params back to the view is what makes it request a new layout; setting
        // the field alone does not.
        view.setLayoutParams(view.getLayoutParams());
    }

    /**
     * A negative argument leaves that side's margin unchanged. For example, setMargins(v, -1, 16,
     * -1, 0) sets only the top to 16 and the bottom to 0. Only the four parent layout types
     * checked below are edited. No one of them extends another, so at most one branch runs.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            if (t >= 0)
                ((LinearLayout.LayoutParams) lp).topMargin = t;
            if (l >= 0)
                ((LinearLayout.LayoutParams) lp).leftMargin = l;
            if (r >= 0)
                ((LinearLayout.LayoutParams) lp).rightMargin = r;
            if (b >= 0)
                ((LinearLayout.LayoutParams) lp).bottomMargin = b;
        }
        if (lp instanceof RelativeLayout.LayoutParams) {
            if (t >= 0)
                ((RelativeLayout.LayoutParams) lp).topMargin = t;
            if (l >= 0)
                ((RelativeLayout.LayoutParams) lp).leftMargin = l;
            if (r >= 0)
                ((RelativeLayout.LayoutParams) lp).rightMargin = r;
            if (b >= 0)
                ((RelativeLayout.LayoutParams) lp).bottomMargin = b;
        }
        if (lp instanceof FrameLayout.LayoutParams) {
            if (t >= 0)
                ((FrameLayout.LayoutParams) lp).topMargin = t;
            if (l >= 0)
                ((FrameLayout.LayoutParams) lp).leftMargin = l;
            if (r >= 0)
                ((FrameLayout.LayoutParams) lp).rightMargin = r;
            if (b >= 0)
                ((FrameLayout.LayoutParams) lp).bottomMargin = b;
        }
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            if (t >= 0)
                ((CoordinatorLayout.LayoutParams) lp).topMargin = t;
            if (l >= 0)
                ((CoordinatorLayout.LayoutParams) lp).leftMargin = l;
            if (r >= 0)
                ((CoordinatorLayout.LayoutParams) lp).rightMargin = r;
            if (b >= 0)
                ((CoordinatorLayout.LayoutParams) lp).bottomMargin = b;
        }
        // Passing the params back to the view triggers a re-layout so the new margins take effect.
        v.setLayoutParams(v.getLayoutParams());
    }

    public interface IViewFoundCallBack {

    }

}
