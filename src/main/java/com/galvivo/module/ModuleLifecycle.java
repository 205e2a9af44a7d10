/*
 * Lifecycle callbacks that a module may override; every default body does nothing.
 */
package com.galvivo.module;

public interface ModuleLifecycle {
    default void onCreate(){}
    default void onStart(){}
    default void onResume(){}
    default void onPause(){}
    default void onStop(){}
    default void onDestroy(){}
    default void onRestart(){}
}
