/*
 * Plugin helper built by Session.getPluginHelper; releasePluginHelper calls release and drops it.
 */
package com.hpplay.sdk.sink.support.plugin;

import com.hpplay.sdk.sink.util.SinkLog;

public class PluginHelper {

    public void release() {
        SinkLog.i("PluginHelper", "release");
    }
}
