/*
 * Shows a short message to the viewer as an Android Toast, always from the main thread so player
 * callbacks on other threads can use it. duration is Toast.LENGTH_SHORT (0) or LENGTH_LONG (1).
 */
package com.hpplay.sdk.sink.business.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hpplay.sdk.sink.util.SinkLog;

public class SinkToast {
    public static void show(Context context, String text, int duration) {
        SinkLog.i("SinkToast", "show " + text);
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, text, duration).show());
    }
}
