/*
 * Empty intent hook shared through one lazily created instance; arguments are ignored.
 */
package com.galvivo

import android.app.Activity
import android.content.Intent

class CommonIntentHandler {

    fun handleIntent(activity: Activity, intent: Intent?) {
    }

    companion object {
        val instance: CommonIntentHandler by lazy { CommonIntentHandler() }
    }

}
