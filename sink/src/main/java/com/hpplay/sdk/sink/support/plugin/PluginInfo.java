/*
 * One installed plugin: its type (e.g. PLUGIN_MIRROR), name (e.g. YOUMI), version, file path and
 * the init parameters handed to the plugin's engine.
 */
package com.hpplay.sdk.sink.support.plugin;

public class PluginInfo {
    public String type;
    public String name;
    public String version;
    public String path;
    public String params;
}
