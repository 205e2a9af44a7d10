/*
 * Downloads a URL with a shared OkHttp client into a temporary file, then moves the file into
 * place, reporting progress and the final result through an optional listener. All work blocks the
 * caller. On any I/O failure the temp file is deleted, false is reported and the exception is
 * rethrown.
 */
package com.galvivo.net.download.sample;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL to a file on the calling thread (call it off the main thread).
 */
public class SimpleDownloader {
    private static SimpleDownloader instance;
    /**
     * One client for all downloads: 30 seconds to connect and 60 seconds between reads.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public interface OnDownloadListener {
        void onProgress(String downUrl, long current, long total);

        /**
         * download ignores the returned value.
         */
        boolean onDownloadResult(String downUrl, boolean success);
    }

    /**
     * The context is not needed: the downloader writes to the path it is given.
     */
    public static synchronized SimpleDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new SimpleDownloader();
        }
        return instance;
    }

    /**
     * Writes to path + ".tmp" and renames it to path when complete. Progress is reported once per
     * percent, and only when the length is known. Throws on an HTTP error or I/O failure, after
     * onDownloadResult(url, false).
     */
    public void download(String url, String path, OnDownloadListener listener) throws IOException {
        File target = new File(path);
        File temp = new File(path + ".tmp");
        try {
            Request request = new Request.Builder().url(url).build();
            // try-with-resources closes the response even when the status check throws.
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                long total = body.contentLength();
                // Creates missing parent directories; if this fails, the error shows when the temp
                // file is opened.
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int lastPercent = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        // With total 200000 and full 8192-byte reads, percents go 4, 8, 12, so
                        // there is one call per change rather than per percent; an unknown length
                        // (-1) reports nothing.
                        int percent = total > 0 ? (int) (current * 100 / total) : -1;
                        if (listener != null && total > 0 && percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(url, current, total);
                        }
                    }
                }
            }
            // The old file is deleted first, since File.renameTo onto an existing file fails on
            // some platforms.
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + path);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot write " + path);
            }
        } catch (IOException e) {
            // Removes any partial file; a target that was already deleted stays gone.
            temp.delete();
            if (listener != null) {
                listener.onDownloadResult(url, false);
            }
            throw e;
        }
        // Reached only without an exception, so success is reported after the rename.
        if (listener != null) {
            listener.onDownloadResult(url, true);
        }
    }
}
