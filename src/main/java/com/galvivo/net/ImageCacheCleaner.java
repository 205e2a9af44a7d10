/*
 * Deletes the image_manager_disk_cache subdirectory of the app cache when subscribed, then emits
 * -1 and completes; the rest of the cache directory is left as is.
 */
package com.galvivo.net;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class ImageCacheCleaner implements ObservableOnSubscribe<Long> {

    @Override
    public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
        File dataDir = new File(GlobalApp.appContext.getCacheDir().toString(), "image_manager_disk_cache");
        FileUtils.deleteDir(dataDir);
        emitter.onNext(-1L);
        emitter.onComplete();
    }
}
