/*
 * Callback that GlobalConfig calls once per successful fetch, after the model is saved.
 */
package com.galvivo.global;

/**
 * Told each time the server config has been fetched and stored.
 */
public interface IGlobalConfigListener {
    void onAcquireConfigSuccess();
}
