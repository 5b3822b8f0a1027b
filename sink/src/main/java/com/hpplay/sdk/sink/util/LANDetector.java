/*
 * Watches the device's connectivity while started and, on each change, has the session look up
 * the network again (ip, Wi-Fi facts) so the sink keeps announcing its current LAN address.
 */
package com.hpplay.sdk.sink.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class LANDetector {
    private static final String TAG = "LANDetector";
    private final Context context;
    private BroadcastReceiver receiver;

    public LANDetector(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                SinkLog.i(TAG, "network changed");
                Session.getInstanceOrInit().updateNetwork(context);
            }
        };
        context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public synchronized void stop() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
            receiver = null;
        }
    }
}
