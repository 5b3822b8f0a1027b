/*
 * Lazily created singleton that keeps the short-video entries being preloaded, keyed by URL, and
 * wraps an optional HttpProxyCacheServer. preloadVideos hands a list to VideoCacheUpdater on the
 * AsyncManager, which fills and prunes videoBeans. getVideoBean and getProxyUrl read that state,
 * and clearCache empties it and shuts the proxy down.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.pass.bean.ShortVideoListBean;
import com.hpplay.sdk.sink.player.videocache.HttpProxyCacheServer;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class VideoCacheUtils {
    public static final int PRELOAD_COUNT = 10;
    private static volatile VideoCacheUtils instance = null;
    static String TAG = "VideoCacheUtils";
    private final boolean enabled = true;
    HttpProxyCacheServer proxyServer;
    /**
     * A concurrent map, because the updater writes to it from a background task while other
     * threads may read it.
     */
    ConcurrentHashMap<String, ShortVideoListBean.VideoBean> videoBeans = new ConcurrentHashMap<>();

    public static VideoCacheUtils getInstance() {
        // Double-checked locking; the volatile field makes the published instance visible to other
        // threads.
        if (instance == null) {
            synchronized (VideoCacheUtils.class) {
                if (instance == null) {
                    instance = new VideoCacheUtils();
                }
            }
        }
        return instance;
    }

    /** Starts the local proxy that preloads and serves the short videos. */
    public synchronized void init(Context context) {
        if (enabled && proxyServer == null) {
            try {
                proxyServer = new HttpProxyCacheServer(context);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
        }
    }

    public ShortVideoListBean.VideoBean getVideoBean(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return this.videoBeans.get(url);
    }

    /**
     * Returns null when no proxy server is set or when it throws, so callers have to handle null.
     */
    public String getProxyUrl(String url) {
        if (this.proxyServer != null) {
            try {
                return this.proxyServer.getProxyUrl(url);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
                return null;
            }
        }
        return null;
    }

    public void preloadVideos(List<ShortVideoListBean.VideoBean> list, int count) {
        AsyncManager.getInstance().exeRunnable(new VideoCacheUpdater(this, list), null);
    }

    /**
     * The proxy reference is set to null even if clearing or shutdown throws, so later calls see
     * no server.
     */
    public void clearCache(Context context) {
        this.videoBeans.clear();
        if (this.proxyServer != null) {
            try {
                this.proxyServer.clearCache(context);
                this.proxyServer.shutdown();
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
            this.proxyServer = null;
        }
    }
}
