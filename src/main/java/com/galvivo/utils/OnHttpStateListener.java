/*
 * Abstract OnHttpListener subclass that adds a tag field for subclasses to read; the no-argument
 * constructor leaves it null.
 */
package com.galvivo.utils;

import com.galvivo.net.OnHttpListener;

/**
 * OnHttpListener that can carry a caller object (tag), e.g. the listener a request reports to.
 */
public abstract class OnHttpStateListener<T> extends OnHttpListener<T> {
    protected Object tag;

    public OnHttpStateListener() {
    }

    public OnHttpStateListener(Object tag) {
        this.tag = tag;
    }
}
