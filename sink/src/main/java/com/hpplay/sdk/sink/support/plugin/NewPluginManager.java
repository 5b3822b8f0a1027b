/*
 * Keeps the plugins installed for this session by type and name, built by
 * Session.getPluginManager; getPlugin answers null for a plugin that is not installed, and
 * release forgets them all.
 */
package com.hpplay.sdk.sink.support.plugin;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NewPluginManager {
    private final Context context;
    private final Map<String, PluginInfo> plugins = new ConcurrentHashMap<String, PluginInfo>();

    public NewPluginManager(Context context) {
        this.context = context;
    }

    public PluginInfo getPlugin(String type, String name) {
        return plugins.get(type + "/" + name);
    }

    public void release() {
        plugins.clear();
    }
}
