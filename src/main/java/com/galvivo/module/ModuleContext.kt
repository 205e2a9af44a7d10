/*
 * Gives a module access to its host: it can look up views, add or remove observers on the host's
 * lifecycle, and reach the ModuleManager that ModuleManagerImpl keeps for the host. Each property
 * reads through the host on every access.
 */
package com.galvivo.module

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 当前上下文
 */
class ModuleContext(private val host: ModuleHost) {

    fun addLifecycleObserver(observer: LifecycleObserver) {
        lifecycle.addObserver(observer)
    }

    val moduleManager: ModuleManager
        get() = ModuleManagerImpl.get(host)

    fun <T : View> findView(id: Int): T {
        return host.findView<T>(id)
    }

    val lifecycle: Lifecycle
        get() = lifecycleOwner.lifecycle


    val lifecycleOwner: LifecycleOwner
        get() = host.lifecycleOwner

    fun removeLifecycleObserver(observer: LifecycleObserver) {
        lifecycle.removeObserver(observer)
    }
}
