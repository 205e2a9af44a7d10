/*
 * Exposes the topmost Activity, as reported by GlobalApp, to player code.
 */
package com.galvivo.player

import android.app.Activity

import com.galvivo.utils.GlobalApp

object PlayerContextProvider {
    fun getTopActivity(): Activity {
        return GlobalApp.getTopActivity()
    }
}
