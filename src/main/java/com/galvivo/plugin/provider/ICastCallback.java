/*
 * One-method callback with no failure method, so callers hear about success only.
 */
package com.galvivo.plugin.provider;

/**
 * Told when a cast command has been carried out.
 */
public interface ICastCallback {
    void onSuccess();
}
