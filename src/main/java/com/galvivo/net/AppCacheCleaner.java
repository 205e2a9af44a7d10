/*
 * Deletes the whole app cache directory when subscribed, including its http_cache and image cache
 * subdirectories, then emits -1 and completes.
 */
package com.galvivo.net;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class AppCacheCleaner implements ObservableOnSubscribe<Long> {


    @Override
    public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
        File dataDir = new File(GlobalApp.appContext.getCacheDir().toString());
        FileUtils.deleteDir(dataDir);
        emitter.onNext(-1L);
        emitter.onComplete();
    }
}
