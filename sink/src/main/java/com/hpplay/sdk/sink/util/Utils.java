/*
 * Small shared state of the util package: isIjkLoaded is set once IjkLibLoader has loaded the
 * ijk player libraries (runs lock on this class); loadIjk runs that loader on the async pool;
 * getContext gives the application context.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;

import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.library.LoadListener;

public class Utils {
    public static boolean isIjkLoaded = false;

    public static Context getContext() {
        return BitmapViews.getContext();
    }

    public static void loadIjk(Context context, LoadListener listener) {
        AsyncManager.getInstance().exeRunnable(new IjkLibLoader(context, listener), null);
    }
}
