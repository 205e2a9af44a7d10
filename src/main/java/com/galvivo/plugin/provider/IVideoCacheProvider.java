/*
 * Module contract for video caching: init receives a context (redeclared from IComponentProvider),
 * and getProxyUrl maps a source URL to the one to open.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.IComponentProvider;

public interface IVideoCacheProvider extends IComponentProvider {
    /**
     * Returns the URL to play: the caching proxy's URL for url, or url itself.
     */
    String getProxyUrl(String url);

    @Override
    void init(Context context);
}
