/*
 * Host-side operations on modules: clearing them, and passing on finish and activity results.
 */
package com.galvivo.module;

import android.content.Intent;

import org.jetbrains.annotations.Nullable;

public interface ModuleManager {
    void clearModules();
    void dispatchFinish();
    void dispatchActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
