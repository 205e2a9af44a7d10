/*
 * Called from DrawerView's animation end actions, once an open or close completes.
 */
package com.galvivo.views.widgets.drawer;

import android.view.View;

/**
 * Told when a DrawerView has finished opening or closing.
 */
public interface DrawerListener {
    void onOpened(View drawerView);

    void onClosed(View drawerView);
}
