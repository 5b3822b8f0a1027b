/*
 * One SDK upgrade check, started when the upgrade timeout fires: it asks the cloud for the
 * business config again, which downloads the newer dlnatp and solib files whose MD5 changed.
 */
package com.hpplay.sdk.sink.upgrade;

import android.content.Context;

import com.hpplay.sdk.sink.cloud.BusinessConfigManager;
import com.hpplay.sdk.sink.util.SinkLog;

public class Upgrade {
    private final Context context;

    public Upgrade(Context context) {
        this.context = context;
    }

    public void checkUpgrade() {
        SinkLog.i("Upgrade", "checkUpgrade");
        BusinessConfigManager.getInstanceOrInit().requestConfig(context);
    }
}
