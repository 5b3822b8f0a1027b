/*
 * Monitor support built once by Session.getMonitorSupport with the session context.
 */
package com.hpplay.sdk.sink.support.monitor;

import android.content.Context;

public class MonitorSupport {
    private final Context context;

    public MonitorSupport(Context context) {
        this.context = context;
    }
}
