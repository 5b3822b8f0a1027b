/*
 * The sink's logger: static i/w/e/d (and debug) calls with a tag and a message or a Throwable.
 * Each line goes to android.util.Log and is also printed to System.out, so a run on the JVM
 * (Robolectric, the example start) shows it on the console.
 */
package com.hpplay.sdk.sink.util;

import android.util.Log;

public class SinkLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        print("I", tag, msg, null);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        print("D", tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        print("W", tag, msg, null);
    }

    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
        print("W", tag, null, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
        print("W", tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        print("E", tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        Log.e(tag, "", tr);
        print("E", tag, null, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
        print("E", tag, msg, tr);
    }

    private static void print(String level, String tag, String msg, Throwable tr) {
        StringBuilder line = new StringBuilder(level).append('/').append(tag).append(": ");
        if (msg != null) {
            line.append(msg);
        }
        if (tr != null) {
            line.append(msg != null ? " " : "").append(Log.getStackTraceString(tr));
        }
        System.out.println(line);
    }
}
