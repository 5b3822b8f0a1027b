/*
 * Starts the sink's service side. Auth calls start after every reply; the first call creates the
 * shared ServerBusiness (local HTTP server, IM client, heartbeat, updater, vendor receiver and the
 * sink's own cast handling), later calls find it running and do nothing.
 */
package com.hpplay.sdk.sink.core;

import android.content.Context;

import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.util.SinkLog;

public class ServiceLauncher {
    private static final String TAG = "ServiceLauncher";
    private static ServiceLauncher sInstance;

    public static synchronized ServiceLauncher getInstance() {
        if (sInstance == null) {
            sInstance = new ServiceLauncher();
        }
        return sInstance;
    }

    public synchronized void start(Context context) {
        if (ServerBusiness.getInstance() != null) {
            SinkLog.i(TAG, "start ignore, already running");
            return;
        }
        SinkLog.i(TAG, "start");
        ServerBusiness.create(context.getApplicationContext() == null ? context : context.getApplicationContext());
    }
}
