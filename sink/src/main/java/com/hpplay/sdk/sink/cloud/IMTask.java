/*
 * Keeps the IM client of PublicCastClient connected while auth holds: start connects it at once
 * if it is not connected and checks again every minute; stop ends the checks.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class IMTask implements Runnable {
    private static final long CHECK_INTERVAL = 60 * 1000L;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    IMTask(Context context) {
        this.context = context;
    }

    void start() {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        PublicCastClient client = PublicCastClient.getInstance(context.getApplicationContext());
        if (!client.isConnected()) {
            SinkLog.i("IMTask", "im not connected, connect");
            client.connect();
        }
        handler.postDelayed(this, CHECK_INTERVAL);
    }
}
