/*
 * Static helpers over PluginInfo: the init parameter string of a plugin, empty when the plugin is
 * not installed. PluginUtils is the same class under its other name.
 */
package com.hpplay.sdk.sink.support.plugin;

public class PluginUtil {

    public static String getPluginParams(PluginInfo pluginInfo) {
        if (pluginInfo == null || pluginInfo.params == null) {
            return "";
        }
        return pluginInfo.params;
    }

    public static String getInitParams(PluginInfo pluginInfo) {
        return getPluginParams(pluginInfo);
    }
}
