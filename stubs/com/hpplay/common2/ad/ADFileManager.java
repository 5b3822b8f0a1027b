/*
 * Stand-in for the outside helper library's ad file manager: one instance per process, bound to
 * the application context, with a debug flag that turns on its log lines.
 */
package com.hpplay.common2.ad;

import android.content.Context;

import com.hpplay.common2.log.LeLog;

public class ADFileManager {
    private static ADFileManager instance;
    private final Context context;
    private boolean debug;

    private ADFileManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized ADFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ADFileManager(context);
        }
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        if (debug) {
            LeLog.i("ADFileManager", "debug on for " + context.getPackageName());
        }
    }
}
