/*
 * Loads three native libraries in a fixed order and reports the outcome through a LoadListener. On
 * success it sets Utils.isIjkLoaded, so later runs skip loading and report true at once.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;

import com.hpplay.sdk.sink.library.LoadListener;
import com.hpplay.sdk.sink.library.NativeLibLoader;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

final class IjkLibLoader implements Runnable {
    final Context context;
    final LoadListener listener;

    IjkLibLoader(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Locking on Utils.class serialises runs of this loader, so only one thread at a time
        // checks and sets the flag and the libraries are not loaded in parallel.
        synchronized (Utils.class) {
            if (!Utils.isIjkLoaded) {
                // Each library is tried only if the one before it loaded; the first failure
                // reports false and leaves the flag unset, so a later run retries from the first
                // library.
                if (!NativeLibLoader.loadLibrary(this.context, "lbffmpeg")) {
                    SinkLog.w("Utils", "loadIJKso ffmpeg failed");
                    if (this.listener != null) {
                        this.listener.load(false);
                    }
                } else if (!NativeLibLoader.loadLibrary(this.context, "lbsdl")) {
                    SinkLog.w("Utils", "loadIJKso sdl failed");
                    if (this.listener != null) {
                        this.listener.load(false);
                    }
                } else if (!NativeLibLoader.loadLibrary(this.context, "lbplayer")) {
                    SinkLog.w("Utils", "loadIJKso player failed");
                    if (this.listener != null) {
                        this.listener.load(false);
                    }
                } else {
                    Utils.isIjkLoaded = true;
                    if (this.listener != null) {
                        this.listener.load(true);
                    }
                    SinkLog.w("Utils", "loadIJKso success");
                }
            } else if (this.listener != null) {
                this.listener.load(true);
            }
        }
    }
}
