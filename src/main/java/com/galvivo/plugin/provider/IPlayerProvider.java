/*
 * Component contract whose single method starts an activity from a context and a JSON string.
 */
package com.galvivo.plugin.provider;

import android.content.Context;

import com.galvivo.plugin.IComponentProvider;

public interface IPlayerProvider extends IComponentProvider {
    void startActivity(Context context, String jsonStr);
}
