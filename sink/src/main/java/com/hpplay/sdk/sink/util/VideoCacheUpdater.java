/*
 * Syncs VideoCacheUtils.videoBeans with a new video list on a background thread. Supported URLs
 * not yet cached are added, have their cover image prefetched and are preloaded through the proxy
 * server, and URLs already cached have their bean replaced. Cached URLs that are missing from the
 * list are removed and their pre-cache is cleaned.
 */
package com.hpplay.sdk.sink.util;

import android.text.TextUtils;

import com.hpplay.sdk.sink.capability.SinkCapability;
import com.hpplay.sdk.sink.pass.bean.ShortVideoListBean;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.imageproxy.ImageProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class VideoCacheUpdater implements Runnable {
    final VideoCacheUtils owner;
    final List videos;

    VideoCacheUpdater(VideoCacheUtils videoCacheUtils, List list) {
        this.owner = videoCacheUtils;
        this.videos = list;
    }

    @Override
    public void run() {
        // URLs accepted from the current list; used after the loop to decide which cached entries
        // to evict.
        HashMap listedUrls = new HashMap();
        for (ShortVideoListBean.VideoBean videoBean : (List<ShortVideoListBean.VideoBean>) this.videos) {
            // Null beans, empty URLs and unsupported URLs stay out of listedUrls, so any of them that
            // was cached earlier is evicted below.
            if (videoBean != null && !TextUtils.isEmpty(videoBean.url)) {
                if (SinkCapability.isSupportedUrl(videoBean.url)) {
                    listedUrls.put(videoBean.url, videoBean);
                    if (!this.owner.videoBeans.containsKey(videoBean.url)) {
                        this.owner.videoBeans.put(videoBean.url, videoBean);
                        if (!TextUtils.isEmpty(videoBean.cover)) {
                            ImageProxy.with(Utils.getContext()).load(videoBean.cover).fetch();
                        }
                        if (this.owner.proxyServer != null) {
                            try {
                                this.owner.proxyServer.preLoad(videoBean.url, VideoCacheUtils.PRELOAD_COUNT);
                            } catch (Exception e) {
                                SinkLog.w(VideoCacheUtils.TAG, e);
                            }
                        }
                    } else {
                        this.owner.videoBeans.put(videoBean.url, videoBean);
                    }
                }
            }
        }
        // Drop cached entries that are no longer in the current list
        Iterator it = this.owner.videoBeans.keySet().iterator();
        // Example: with cache {A, B} and list [B, C], C is added and preloaded, B is refreshed and
        // A is removed. Removing through a ConcurrentHashMap key-set iterator is allowed while
        // iterating.
        while (it.hasNext()) {
            String url = (String) it.next();
            if (!listedUrls.containsKey(url)) {
                try {
                    it.remove();
                    if (this.owner.proxyServer != null) {
                        try {
                            this.owner.proxyServer.cleanPreCache(url);
                        } catch (Exception e) {
                            SinkLog.w(VideoCacheUtils.TAG, e);
                        }
                    }
                } catch (Exception e) {
                    SinkLog.w(VideoCacheUtils.TAG, e);
                }
            }
        }
    }
}
