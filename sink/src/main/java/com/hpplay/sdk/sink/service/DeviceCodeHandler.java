/*
 * Polls the stored device code on a handler thread: each message 1 reads the code and, while it is
 * empty and fewer than ten retries have run, reposts itself one second later; otherwise it passes
 * the code to the owning ServerBusiness and resets the shared static retry count.
 */
package com.hpplay.sdk.sink.service;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class DeviceCodeHandler implements Handler.Callback {
    final ServerBusiness serverBusiness;

    DeviceCodeHandler(ServerBusiness serverBusiness) {
        this.serverBusiness = serverBusiness;
    }


    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                // Poll for the device code, retrying up to 10 times one second apart
                String deviceCode = Preference.getInstance().getDeviceCode();
                SinkLog.i("ServerBusiness", "get deviceCode:" + deviceCode);
                // With the count starting at 0, up to 11 reads happen over about ten seconds,
                // after which handleDeviceCode receives the code even if it is still empty.
                if (ServerBusiness.deviceCodeRetryCount < 10 && TextUtils.isEmpty(deviceCode)) {
                    serverBusiness.handler.sendEmptyMessageDelayed(1, 1000);
                    ServerBusiness.deviceCodeRetryCount++;
                } else {
                    serverBusiness.handleDeviceCode(deviceCode);
                    ServerBusiness.deviceCodeRetryCount = 0;
                }
            }
            break;
        }
        return false;
    }
}
