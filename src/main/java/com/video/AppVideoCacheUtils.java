/*
 * Routes video URLs through one lazily built HttpProxyCacheServer, so playback is served by a
 * local proxy that caches to disk. getInstance yields the process-wide helper, and getProxy builds
 * the server on first use. backProxyUrl turns a play URL into the proxy URL and attaches a logging
 * progress listener while the video is not yet cached. Listeners are kept per URL in a map, so a
 * later call for the same URL unregisters the old listener first, and onDestroy unregisters every
 * stored listener.
 */
package com.video;

import android.content.Context;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.gartatec.hngh.App;
import com.gartatec.hngh.utils.MyLog;

import org.xutils.common.util.MD5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppVideoCacheUtils {

    /**
     * 针对每个视频url存储listener
     */
    private Map<String, CacheListener> saveUrlCacheListenerMap = new HashMap<>();
    /**
     * volatile ensures that a thread seeing a non-null reference in the unlocked check also sees a
     * fully built instance.
     */
    private static volatile AppVideoCacheUtils singleton = null;

    private HttpProxyCacheServer proxy; // NOTE Usually a single instance of this class will be enough for the whole application.

    private AppVideoCacheUtils() {
    }

    public static AppVideoCacheUtils getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from building two instances.
        if (singleton == null) {
            synchronized (AppVideoCacheUtils.class) {
                if (singleton == null) {
                    singleton = new AppVideoCacheUtils();
                }
            }
        }
        return singleton;
    }

    public HttpProxyCacheServer getProxy(Context context) {
        // The cast throws ClassCastException unless the application object is an App; the proxy is
        // built once and reused for every later context.
        App app = (App) context.getApplicationContext();
        return proxy == null ? (proxy = newProxy(app)) : proxy;
    }

    public String backProxyUrl(String playUrl) {
        // Takes no caller context; it reaches the proxy through the singleton and the App
        // instance.
        HttpProxyCacheServer proxy = AppVideoCacheUtils.getInstance().getProxy(App.getInstance().getApplicationContext());

        String proxyUrl = proxy.getProxyUrl(playUrl);

        MyLog.showLog("setVideoPath proxyUrl", proxyUrl);
        //判断该路径是否有缓存,如果没缓存，可以设置缓存监听事件
        if (!proxy.isCached(playUrl)) {
            // Only uncached URLs get a listener; a file that is already fully cached needs no
            // progress reporting.
            CacheListener cacheListener = new CacheListener() {
                @Override
                public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                    MyLog.showLog("setVideoPath onCacheAvailable", " cacheFile :" + cacheFile.getAbsolutePath() + "; url :" + url + "; 缓存进度: " + percentsAvailable + "%");
                }
            };
            // put returns the listener previously stored for this URL, and that listener is
            // unregistered so at most one per URL stays attached; for example, two calls for the
            // same uncached URL leave only the second listener.
            CacheListener oldListener = this.saveUrlCacheListenerMap.put(playUrl, cacheListener);
            if (oldListener != null) {
                proxy.unregisterCacheListener(oldListener);
            }
            proxy.registerCacheListener(cacheListener, playUrl);
        }

        return proxyUrl;
    }

    public void onDestroy() {
        if (proxy != null) {
            // With no stored listeners there is nothing to unregister; the map itself is not
            // cleared here.
            if (this.saveUrlCacheListenerMap.isEmpty()) {
                return;
            }
            for (String key : this.saveUrlCacheListenerMap.keySet()) {
                proxy.unregisterCacheListener(this.saveUrlCacheListenerMap.get(key));
            }
        }
    }


    private HttpProxyCacheServer newProxy(Context context) {
        // maxCacheSize is 1024*1024*1024 bytes, a 1 GiB disk cache shared by all videos.
        return new HttpProxyCacheServer.Builder(context)
                .fileNameGenerator(new CustomFileNameGenerator())
                .maxCacheSize(1024 * 1024 * 1024)
                .build();
    }

    private static class CustomFileNameGenerator implements  FileNameGenerator {
        @Override
        public String generate(String url) {

            // Cache file name is the whole URL's MD5, then whatever follows the last '/', query
            // included, so .../a/clip.mp4 and .../b/clip.mp4 keep files of their own.
            String cacheName =  MD5.md5(url) + "_" + url.substring(url.lastIndexOf("/") + 1);

            MyLog.showLog("FileNameGenerator generate ", url);
            MyLog.showLog("FileNameGenerator cacheName ", cacheName);
            return cacheName;
        }
    }
}
