/*
 * Lets Glide start with the app's VideoGlideModule. Every hook Glide calls forwards unchanged to
 * that one module, and no library modules are excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvivo.net.image.VideoGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's @GlideModule (there is no processor
 * in this build): Glide looks this class up by name and hands it the app module's work.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final VideoGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The context is unused. The module is built once here and then receives every call this
        // instance gets.
        appGlideModule = new VideoGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module is left out of registration.
        return Collections.emptySet();
    }
}
