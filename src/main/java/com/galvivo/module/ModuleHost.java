/*
 * Gives a module its host's lifecycle owner and a typed lookup of the host's views by id.
 */
package com.galvivo.module;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import org.jetbrains.annotations.NotNull;

public interface ModuleHost {
    @NotNull
    LifecycleOwner getLifecycleOwner();
    <T extends View> T findView(int viewId);
}
