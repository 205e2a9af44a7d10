/*
 * Creates the OkHttp cache in a fixed subdirectory of the app cache, and clears the whole app
 * cache directory in the background, reporting back through OnCacheListener.
 */
package com.galvivo.net;

import android.content.Context;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

import okhttp3.Cache;

public class CacheManager {

    /**
     * 创建 10MB 的 HTTP 缓存
     */
    public static Cache createHttpCache(){
        // The http_cache directory here is the same one HttpCacheCleaner deletes and
        // AppCacheCleaner removes with the rest of the cache.
        File cacheDir = new File(GlobalApp.appContext.getCacheDir().toString(), "http_cache");
        return new Cache(cacheDir, 10 * 1024 * 1024);
    }

    public static void clearAppCache(Context context, OnCacheListener listener){
        // Clears the cache dir only (AppCacheCleaner); reports -1 because no size is measured.
        Observable.create(new AppCacheCleaner()).compose(RxTransformer.ioToMainObservable)
                .subscribe(size -> {
                    // A null listener just skips the callback; the cleaning still runs.
                    if (listener != null){
                        listener.onCacheCleared((Long) size);
                    }
                });
    }

    public interface OnCacheListener{
        void onCacheCleared(long size);
    }


}
