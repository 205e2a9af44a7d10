/*
 * Deletes only the http_cache subdirectory of the app cache, the one CacheManager.createHttpCache
 * uses, then emits -1 and completes.
 */
package com.galvivo.net;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class HttpCacheCleaner implements ObservableOnSubscribe<Long> {

    @Override
    public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
        FileUtils.deleteDir(new File(GlobalApp.appContext.getCacheDir().toString(), "http_cache"));
        emitter.onNext(-1L);
        emitter.onComplete();
    }
}
