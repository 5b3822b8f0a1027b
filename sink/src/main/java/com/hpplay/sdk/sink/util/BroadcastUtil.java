/*
 * Sends the sink's broadcasts to other components of the device (e.g. the vendor volume control).
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtil {
    public static void sendBroadcast(Context context, Intent intent) {
        SinkLog.i("BroadcastUtil", "sendBroadcast " + intent.getAction());
        context.sendBroadcast(intent);
    }
}
