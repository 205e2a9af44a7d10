// Replacement for AndroidVideoCache (not served): a loopback HTTP proxy that fetches the original URL, streams it to the player while writing it to a file under the app's cache dir, serves later requests from that file, and drops the least recently used files beyond the size limit.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves media through a loopback HTTP proxy on a port the system picks. getProxyUrl points a
 * player at a cached file or at the proxy. A daemon thread accepts connections and hands each one
 * to a pool of eight workers, which answer from the cache file or fetch from the origin. Those
 * workers save complete 200 responses as cache files, after which trimCache deletes the least
 * recently modified files over the limit.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";
    private static final String TEMP_SUFFIX = ".download";
    private static final Pattern RANGE = Pattern.compile("[Rr]ange:\\s*bytes=(\\d*)-");

    private final File cacheRoot;
    private final long maxCacheSize;
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    private ServerSocket serverSocket;
    private int port;

    /**
     * The library offers shutdown to stop its proxy, but this stub has no such method: nothing
     * here closes the server socket or the worker pool once they are started.
     */
    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
            Thread waiter = new Thread(new Runnable() {
                @Override
                public void run() {
                    waitForRequests();
                }
            }, TAG);
            waiter.setDaemon(true);
            waiter.start();
        } catch (IOException e) {
            Log.e(TAG, "Proxy not started", e);
            serverSocket = null;
        }
    }

    /**
     * A cached URL gives the file's Uri, any other the proxy's address for it; if the proxy could
     * not start, the original URL.
     */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        // The library pings its proxy on each call and falls back to the original URL when the
        // ping fails; this stub only checks that the server socket opened in the constructor.
        if (serverSocket == null) {
            return url;
        }
        try {
            return "http://" + PROXY_HOST + ":" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    private void waitForRequests() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            } catch (IOException e) {
                Log.e(TAG, "Accept failed", e);
            }
        }
    }

    private void processSocket(Socket socket) {
        try {
            String request = readRequest(socket.getInputStream());
            String[] firstLine = request.split("\r\n", 2)[0].split(" ");
            if (firstLine.length < 2) {
                return;
            }
            String url = URLDecoder.decode(firstLine[1].substring(1), "UTF-8");
            Matcher range = RANGE.matcher(request);
            long offset = range.find() && !range.group(1).isEmpty() ? Long.parseLong(range.group(1)) : 0;
            OutputStream out = socket.getOutputStream();
            File cached = cacheFile(url);
            if (cached.exists()) {
                cached.setLastModified(System.currentTimeMillis());
                serveFile(cached, url, offset, out);
            } else {
                fetch(url, offset, out);
            }
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "Request ended: " + e.getMessage());
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readRequest(InputStream in) throws IOException {
        StringBuilder request = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            request.append((char) c);
            int n = request.length();
            if (n >= 4 && request.substring(n - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return request.toString();
    }

    private void serveFile(File file, String url, long offset, OutputStream out) throws IOException {
        long length = file.length();
        StringBuilder headers = new StringBuilder();
        headers.append(offset > 0 ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        headers.append("Accept-Ranges: bytes\r\n");
        headers.append("Content-Length: ").append(length - offset).append("\r\n");
        if (offset > 0) {
            headers.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                    .append('/').append(length).append("\r\n");
        }
        headers.append("Content-Type: ").append(mimeOf(url)).append("\r\n\r\n");
        out.write(headers.toString().getBytes(StandardCharsets.UTF_8));
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Passes the origin's answer on. A whole body (200) is also written to a temporary file, which
     * becomes the cache file once all of it has arrived.
     */
    private void fetch(String url, long offset, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        File temp = null;
        OutputStream cacheOut = null;
        try {
            int code = connection.getResponseCode();
            long length = connection.getContentLengthLong();
            String type = connection.getContentType();
            StringBuilder headers = new StringBuilder();
            headers.append("HTTP/1.1 ").append(code).append(' ').append(connection.getResponseMessage()).append("\r\n");
            headers.append("Accept-Ranges: bytes\r\n");
            if (length >= 0) {
                headers.append("Content-Length: ").append(length).append("\r\n");
            }
            String contentRange = connection.getHeaderField("Content-Range");
            if (contentRange != null) {
                headers.append("Content-Range: ").append(contentRange).append("\r\n");
            }
            headers.append("Content-Type: ").append(type != null ? type : mimeOf(url)).append("\r\n\r\n");
            out.write(headers.toString().getBytes(StandardCharsets.UTF_8));

            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                temp = File.createTempFile(cacheFile(url).getName(), TEMP_SUFFIX, cacheRoot);
                cacheOut = new FileOutputStream(temp);
            }
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (cacheOut != null) {
                    cacheOut.write(buffer, 0, read);
                }
                out.write(buffer, 0, read);
                total += read;
            }
            in.close();
            if (cacheOut != null) {
                cacheOut.close();
                cacheOut = null;
                if (length < 0 || total == length) {
                    File cached = cacheFile(url);
                    if (!cached.exists() && temp.renameTo(cached)) {
                        temp = null;
                        trimCache();
                    }
                }
            }
        } finally {
            if (cacheOut != null) {
                cacheOut.close();
            }
            if (temp != null) {
                temp.delete();
            }
            connection.disconnect();
        }
    }

    /** Deletes the least recently used files until the cache fits in maxCacheSize. */
    private synchronized void trimCache() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        long total = 0;
        for (File file : files) {
            if (file.isFile() && !file.getName().endsWith(TEMP_SUFFIX)) {
                cached.add(file);
                total += file.length();
            }
        }
        Collections.sort(cached, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : cached) {
            if (total <= maxCacheSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }

    /** The cache file of a URL: the MD5 of the URL, keeping the URL's extension. */
    private File cacheFile(String url) {
        String path = Uri.parse(url).getPath();
        String extension = "";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
                extension = path.substring(dot);
            }
        }
        return new File(cacheRoot, md5(url) + extension);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mimeOf(String url) {
        String type = URLConnection.guessContentTypeFromName(Uri.parse(url).getPath());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Only the size limit can be set here, while the library's builder also takes a cache
     * directory, a limit on the number of files and a file name generator.
     */
    public static final class Builder {
        private final File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
