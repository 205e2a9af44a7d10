/*
 * Extension helpers that detach a view from its holder and toggle visibility, each returning the
 * receiver for chaining.
 */
package com.galvivo.extension

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 从父布局移除
 */
fun <T : View> T.removeFromParent(): T {
    // A null parent skips removal.
    parent?.apply {
        // A window's root view has a ViewRootImpl parent, not a ViewGroup, so WindowManager must
        // remove it.
        if (javaClass.name.contains("ViewRootImpl")) {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(this@removeFromParent)
        } else {
            (this as ViewGroup).removeView(this@removeFromParent)
        }
    }
    return this
}

/**
 * 设置可见或不可见，GONE
 */
fun <T : View> T.setVisibleOrGone(visible: Boolean): T {
    this.visibility = if (visible) View.VISIBLE else View.GONE
    return this
}

/**
 * 设置可见或不可见，INVISIBLE
 */
fun <T : View> T.setVisibleOrInvisible(visible: Boolean): T {
    this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    return this
}
