/*
 * Measures the total size of the app cache directory with FileUtils.getDirSize when subscribed,
 * emits that one value, then completes.
 */
package com.galvivo.net;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.file.FileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

class CacheSizeCalculator implements ObservableOnSubscribe<Long> {

    @Override
    public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
        long size = FileUtils.getDirSize(new File(GlobalApp.appContext.getCacheDir().toString()));
        emitter.onNext(size);
        emitter.onComplete();
    }
}
