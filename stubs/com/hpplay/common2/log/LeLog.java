/*
 * Stand-in for the outside helper library's logger: writes through android.util.Log and hands
 * each line to the LogWriter, which keeps them for log uploads.
 */
package com.hpplay.common2.log;

import android.util.Log;

import com.hpplay.logwriter.LogWriter;

public class LeLog {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        LogWriter.getInstance().write("I", tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        LogWriter.getInstance().write("W", tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable tr) {
        String msg = Log.getStackTraceString(tr);
        Log.w(tag, msg);
        LogWriter.getInstance().write("W", tag, msg);
    }
}
