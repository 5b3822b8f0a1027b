/*
 * Sends a pass message (already encoded by the caller) to one sender over the IM connection.
 */
package com.hpplay.sdk.sink.pass;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.imsdk.ImSdkConfig;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class NetCastPassSender {
    private static final String TAG = "NetCastPassSender";
    private final Context context;

    public NetCastPassSender(Context context) {
        this.context = context;
    }

    public void send(String sourceUid, int type, String data) {
        if (TextUtils.isEmpty(sourceUid)) {
            SinkLog.w(TAG, "send no sourceUid");
            return;
        }
        ImSdkConfig.getInstance().sendMessage(type, data, sourceUid);
    }
}
