/*
 * Reads the cloud switches that the auth reply delivered (the switch JSON AuthSDK keeps in
 * Preference) each time one is asked for, so a new auth reply takes effect at once. Switches the
 * reply does not carry keep their defaults: IM on ("cs"), the extra IM feature off ("fe"),
 * outside control allowed ("oc").
 */
package com.hpplay.sdk.sink.cloud;

import android.text.TextUtils;

import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.util.SinkLog;

import org.json.JSONObject;

public class CloudConfig {
    private static final String TAG = "CloudConfig";

    private JSONObject switches() {
        String switchData = Preference.getInstance().getSwitchData();
        if (!TextUtils.isEmpty(switchData)) {
            try {
                return new JSONObject(switchData);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
        }
        return new JSONObject();
    }

    public boolean isImEnabled() {
        return switches().optInt("cs", 1) == 1;
    }

    public boolean isFeatureSupported() {
        return switches().optInt("fe", 0) == 1;
    }

    public boolean isOutsideControlDisabled() {
        return switches().optInt("oc", 1) == 0;
    }
}
