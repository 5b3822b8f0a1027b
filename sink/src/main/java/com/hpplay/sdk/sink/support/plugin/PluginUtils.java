/*
 * The plugin helpers under their other name: the one full class is PluginUtil.
 */
package com.hpplay.sdk.sink.support.plugin;

public class PluginUtils extends PluginUtil {
}
