package com.galvivo.plugin.provider;

import com.galvivo.plugin.IComponentProvider;

/**
 * Applies the stored download settings to the Aria downloader on init.
 */
public interface IAriaDownloadProvider extends IComponentProvider {
}
