/*
 * Plugin configuration of the session, built by Session.getPluginConfigs with the session
 * context; release drops the context so the next getter builds a fresh one.
 */
package com.hpplay.sdk.sink.support.plugin;

import android.content.Context;

public class PluginConfigs {
    private Context context;

    public PluginConfigs(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
