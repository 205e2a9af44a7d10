/*
 * Callback for a menu item click, with the item's type and data.
 */
package com.galvivo.player;

import android.view.View;

public interface OnMenuListener {
    void onMenuItemClick(View view, int type, Object data);
}
