/*
 * Registry that builds provider objects from class names by reflection and files each one under
 * the provider interfaces it implements. loadProvider creates, initialises and indexes a provider
 * in that order. getProvider reads the shared concurrent map and returns null for any interface
 * nothing was loaded for.
 */
package com.galvivo.plugin;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates providers by class name and hands them out by the I*Provider interfaces they implement.
 */
public class ComponentManager {
    private static final String TAG = "ComponentManager";
    /**
     * Volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * object.
     */
    private static volatile ComponentManager instance;

    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    public static ComponentManager getInstance() {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the class by reflection (a singleton through its static getInstance()), runs init and
     * indexes it; a class that is not in the app is logged and skipped.
     */
    public void loadProvider(String className) {
        Object provider;
        try {
            Class<?> type = Class.forName(className);
            try {
                // A static no-argument getInstance is preferred; without one, the no-argument
                // constructor is used.
                provider = type.getMethod("getInstance").invoke(null);
            } catch (NoSuchMethodException e) {
                provider = type.newInstance();
            }
        } catch (Throwable e) {
            DLog.e(TAG, "provider not available: " + className);
            return;
        }
        if (provider instanceof IComponentProvider) {
            ((IComponentProvider) provider).init(GlobalApp.getContext());
        }
        index(provider, provider.getClass());
    }

    public void registerProvider(String className) {
        loadProvider(className);
    }

    private void index(Object provider, Class<?> type) {
        // Walks the class and its superclasses, and the recursion covers interfaces that extend
        // others. For example, a class implementing an IXProvider that extends IComponentProvider
        // is filed under IXProvider only.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                String name = i.getSimpleName();
                if (i != IComponentProvider.class && name.startsWith("I") && name.endsWith("Provider")) {
                    // A later provider for the same interface replaces the earlier one.
                    providers.put(i, provider);
                }
                index(provider, i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getProvider(Class<T> type) {
        return (T) providers.get(type);
    }

    public <T> T getComponent(Class<T> type) {
        return getProvider(type);
    }
}
