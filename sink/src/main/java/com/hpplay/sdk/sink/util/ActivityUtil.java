package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.content.Intent;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    /** Starts the activity; a failure (no such activity, no context) is logged, not thrown. */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return false;
        }
    }
}
