/*
 * Caches one manager per host in a static weak-keyed map, guarded by the class lock. get creates a
 * manager on first use, and clearModules drops the entry so the next get builds a new one. The
 * dispatch methods do nothing.
 */
package com.galvivo.module;

import android.content.Intent;

import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One ModuleManager per host, kept while the host lives. No modules are registered in this app, so
 * finish and result dispatch reach none.
 */
public class ModuleManagerImpl implements ModuleManager {
    private static final Map<ModuleHost, ModuleManagerImpl> managers = new WeakHashMap<>();

    private final ModuleHost host;

    private ModuleManagerImpl(ModuleHost host) {
        this.host = host;
    }

    public static synchronized ModuleManager get(ModuleHost host) {
        ModuleManagerImpl manager = managers.get(host);
        if (manager == null) {
            manager = new ModuleManagerImpl(host);
            managers.put(host, manager);
        }
        return manager;
    }

    @Override
    public void clearModules() {
        // Uses the same lock as the static synchronized get, so a removal and a lookup never
        // interleave.
        synchronized (ModuleManagerImpl.class) {
            managers.remove(host);
        }
    }

    @Override
    public void dispatchFinish() {
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }
}
