/*
 * Sets no content view and finishes in onCreate, so nothing of its own is ever drawn.
 */
package com.galvivo.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with NEW_TASK from the application context, which brings the app's task to the front;
 * the activity itself finishes at once.
 */
public class ActivityEmpty extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
