/*
 * Rewrites video URLs so playback goes through a shared local caching HTTP proxy. init must run
 * before getProxyUrl for any rewriting to happen. Until then, every URL is returned unchanged.
 */
package com.galvivo.videocache;

import android.content.Context;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.utils.debug.DLog;

/**
 * 视频缓存处理
 */
@NotProguard
public class VideoCacheProvider implements IVideoCacheProvider {
    /**
     * A single proxy shared by all instances of this class. It is created once by the first init
     * call.
     */
    private static HttpProxyCacheServer proxy;

    /**
     * <p>功能描述</p>获取缓存后的URL
     *
     * @param url 视频播放地址
     * @return java.lang.String
     */
    @Override
    public String getProxyUrl(String url) {
        String proxyUrl = url;
        if (proxy != null) {
            if (!proxyUrl.contains("m3u8") && !proxyUrl.contains("torrent") && !proxyUrl.contains("127.0.0.1")) {
                if (proxyUrl.startsWith("http")) {
                    proxyUrl = proxy.getProxyUrl(proxyUrl);
                    DLog.d("getProxyUrl=" + proxyUrl);
                }
            }
        } else {
            Log.e("VideoCacheProvider", "未初始化proxy!");
        }
        return proxyUrl;
    }

    /**
     * <p>功能描述</p>初始化缓存
     *
     * @param context 上下文
     */
    @Override
    public void init(Context context) {
        // Later calls do nothing, even with a different context, so the first context passed here
        // is the one the proxy keeps.
        if (proxy == null) {
            // 最大缓存 1GB
            proxy = new HttpProxyCacheServer.Builder(context).maxCacheSize(1073741824L).build();
        }
    }

}
