/*
 * Runs size measuring and cleaning on the app's real cache directory, using files written at known
 * sizes. It first lets the app's start-up requests finish and takes a baseline, so files the app
 * itself puts in the cache don't upset the arithmetic. Each cleaner, and then clearAppCache, is
 * run to completion and judged both by what remains on disk and by the size the calculator reports
 * afterwards.
 */
package com.galvivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.testing.TestServer;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache size and clearing: the calculator measures the cache folder, the HTTP and image cleaners
 * each clear only their own folder, and CacheManager.clearAppCache clears the cache folder and
 * nothing else of the app's data.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void theCacheSizeIsMeasuredAndEachCleanerClearsItsOwnCache() throws IOException {
        // The app's own start-up requests write the HTTP cache too: let them finish first.
        TestServer.pointAppAtServer();
        // A registered user provider is taken as the point after which start-up requests have run,
        // so the baseline includes their cache entries.
        TestServer.waitFor(() -> ComponentManager.getInstance().getProvider(IUserProvider.class) != null);
        Application app = RuntimeEnvironment.getApplication();
        File cache = app.getCacheDir();
        // A baseline rather than zero, since the cache folder is not empty at this point.
        long start = Observable.create(new CacheSizeCalculator()).blockingFirst();
        File http = write(new File(cache, "http_cache/entry.0"), 100);
        File image = write(new File(cache, "image_manager_disk_cache/cover.0"), 200);
        File other = write(new File(cache, "update.apk"), 50);
        File data = write(new File(app.getFilesDir(), "kept.txt"), 10);
        long before = Observable.create(new CacheSizeCalculator()).blockingFirst();
        // 350 = 100 + 200 + 50; kept.txt sits under the files directory and is not counted.
        assertEquals(start + 350, before);

        // Measured over the whole folders before cleaning, since each may hold more than the test
        // file; the expected size after both cleaners is before minus this.
        long cleanedDirs = size(http.getParentFile()) + size(image.getParentFile());
        // Each cleaner emits -1 when done; the HTTP file still existing shows the image cleaner
        // stayed in its own folder.
        assertEquals(-1L, (long) Observable.create(new ImageCacheCleaner()).blockingFirst());
        assertFalse(image.getParentFile().exists());
        assertTrue(http.exists());

        assertEquals(-1L, (long) Observable.create(new HttpCacheCleaner()).blockingFirst());
        assertFalse(http.getParentFile().exists());
        assertTrue(other.exists());
        assertEquals(before - cleanedDirs, (long) Observable.create(new CacheSizeCalculator()).blockingFirst());

        // One-slot holder the callback lambda can write to; null means not yet called.
        Long[] cleared = {null};
        CacheManager.clearAppCache(app, size -> cleared[0] = size);
        TestServer.waitFor(() -> cleared[0] != null);
        // clearAppCache reports -1 through its callback, the same value the cleaners emit.
        assertEquals(-1L, (long) cleared[0]);
        assertFalse(other.exists());
        assertEquals(0L, (long) Observable.create(new CacheSizeCalculator()).blockingFirst());
        // The files-directory file survives, so only the cache folder was cleared.
        assertTrue(data.exists());
    }

    private static long size(File file) {
        // Counts file lengths only and recurses into folders; listFiles gives null for a plain
        // file, which ends the loop.
        long total = file.isFile() ? file.length() : 0;
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            total += size(children[i]);
        }
        return total;
    }

    private static File write(File file, int size) throws IOException {
        // Missing parent folders are created first; the file is then filled with size zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
