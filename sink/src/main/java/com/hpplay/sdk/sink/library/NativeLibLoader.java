/*
 * Loads one native library by its short name (e.g. "lbffmpeg" for liblbffmpeg.so) and says whether
 * it loaded; a library that is missing or cannot be linked is logged and answers false, never
 * throws.
 */
package com.hpplay.sdk.sink.library;

import android.content.Context;

import com.hpplay.sdk.sink.util.SinkLog;

public class NativeLibLoader {

    public static boolean loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            SinkLog.w("NativeLibLoader", "loadLibrary " + name + " failed " + e);
            return false;
        }
    }
}
