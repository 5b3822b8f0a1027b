/*
 * Plugin downloader of the session, built by Session.getPluginDownLoader with the session
 * context; release drops the context so the next getter builds a fresh one.
 */
package com.hpplay.sdk.sink.support.plugin;

import android.content.Context;

public class PluginDownLoader {
    private Context context;

    public PluginDownLoader(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
