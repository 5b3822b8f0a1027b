/*
 * Keeps the sink's visible state where the host can read it (SharedPreferences "sink_state"):
 * the auth state, and the QR session's creation time and expiry after each QR refresh. Also
 * formats play times for the player's labels.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;

import com.hpplay.sdk.sink.store.Session;

import java.util.Locale;

public class SinkStateUtil {
    private static final String PREF_NAME = "sink_state";

    /** Milliseconds as m:ss, or h:mm:ss from an hour on; negative values count as 0. */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static void updateAuthState(Context context, int state) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("auth_state", state).apply();
    }

    public static void updateQrInfo(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putLong("qr_create_time", Session.getInstanceOrInit().sessionTime).apply();
    }

    public static void updateQrExpire(Context context) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt("qr_expire_time", Session.getInstanceOrInit().qrExpireTime).apply();
    }
}
