/*
 * Stand-in for the voice engine's loader, which would load the native libraries from the given
 * folder. There is nothing native to load here, so it records the context and succeeds.
 */
package com.youme.voiceengine.mgr;

import android.content.Context;

public class YouMeManager {
    static Context context;

    public static boolean Init(Context ctx, String nativeLibraryDir) {
        context = ctx;
        return true;
    }
}
