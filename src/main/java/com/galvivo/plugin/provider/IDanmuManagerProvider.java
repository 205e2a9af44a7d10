/*
 * Module contract for danmu: it creates an IDanmuView for a given context, exposes a DanmuConfig
 * and clears state through clear().
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.IComponentProvider;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;

public interface IDanmuManagerProvider extends IComponentProvider {
    void clear();

    IDanmuView createDanmuView(Context context);

    DanmuConfig getConfig();
}
