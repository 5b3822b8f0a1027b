/*
 * Entrance of USB mirroring, built by Session.getUsbEntrance. startServer loads the USB mirror
 * library from the plugin path once and marks the server running; a library that cannot be loaded
 * is logged and leaves it stopped. stopServer marks it stopped.
 */
package com.hpplay.sdk.sink.mirror.usb;

import android.content.Context;

import com.hpplay.sdk.sink.util.SinkLog;

public class UsbEntrance {
    private static final String TAG = "UsbEntrance";
    private boolean running;

    public synchronized void startServer(Context context, String soPath) {
        if (running) {
            return;
        }
        try {
            System.load(soPath);
            running = true;
            SinkLog.i(TAG, "startServer " + soPath);
        } catch (Throwable e) {
            SinkLog.w(TAG, "startServer load failed " + soPath + " " + e);
        }
    }

    public synchronized void stopServer(Context context) {
        SinkLog.i(TAG, "stopServer running:" + running);
        running = false;
    }
}
