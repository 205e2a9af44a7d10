/*
 * Contract whose init ComponentManager calls with the application context.
 */
package com.galvivo.plugin;

import android.content.Context;

/**
 * Base of every provider ComponentManager creates; init runs once right after creation.
 */
public interface IComponentProvider {
    void init(Context context);
}
