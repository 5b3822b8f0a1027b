/*
 * One check of the ijk player libraries, started when the ijk upgrade timeout fires: when they are
 * not loaded yet it runs the library loader again and logs the outcome (a failed load is reported,
 * not thrown).
 */
package com.hpplay.sdk.sink.upgrade;

import android.content.Context;

import com.hpplay.sdk.sink.library.LoadListener;
import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.sdk.sink.util.Utils;

public class IjkUpgrade {
    private static final String TAG = "IjkUpgrade";
    private final Context context;

    public IjkUpgrade(Context context) {
        this.context = context;
    }

    public void checkUpgrade() {
        if (Utils.isIjkLoaded) {
            SinkLog.i(TAG, "checkUpgrade ijk libraries already loaded");
            return;
        }
        SinkLog.i(TAG, "checkUpgrade load ijk libraries");
        Utils.loadIjk(context, new LoadListener() {
            @Override
            public void load(boolean success) {
                SinkLog.i(TAG, "checkUpgrade ijk libraries loaded:" + success);
            }
        });
    }
}
