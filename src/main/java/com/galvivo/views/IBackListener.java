/*
 * Declares the one callback through which a page may consume the Back key.
 */
package com.galvivo.views;

/**
 * A page that wants the Back key first; true means it handled it.
 */
public interface IBackListener {
    boolean onBackPressed();
}
