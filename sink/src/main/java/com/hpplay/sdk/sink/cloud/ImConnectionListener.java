/*
 * Reacts to IM connection events for a PublicCastClient. A successful connect is only logged, and
 * a restart makes the client reconnect. A failed connect, or an auth result with code 2, makes the
 * auth SDK retry.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.imsdk.IMConnectListener;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import org.json.JSONObject;

class ImConnectionListener implements IMConnectListener {

    final PublicCastClient client;

    ImConnectionListener(PublicCastClient client) {
        this.client = client;
    }

    @Override
    public void onConnectSuccess() {
        SinkLog.i("IM_PublicCastClient", "onConnectSuccess");
    }

    @Override
    public void onAuthCallback(String authResult) {
        SinkLog.i("IM_PublicCastClient", "onAuthCallback");
        try {
            JSONObject jsonObject = new JSONObject(authResult);
            // optInt yields 0 when code is absent, so such results are only logged.
            int code = jsonObject.optInt("code");
            SinkLog.i("IM_PublicCastClient", "authResult,code: " + code);
            if (code == 2) {
                AuthSDK authSDK = Session.getInstanceOrInit().getAuthSDK();
                if (authSDK != null) {
                    authSDK.retryAuth();
                }
            }
        } catch (Exception e) {
            SinkLog.w("IM_PublicCastClient", e);
        }
    }

    @Override
    public void onRestart() {
        SinkLog.i("IM_PublicCastClient", "onRestart");
        client.reconnect();
    }

    @Override
    public void onConnectFailed() {
        SinkLog.i("IM_PublicCastClient", "onConnectFailed");
        Session.getInstanceOrInit().getAuthSDK().retryAuth();
    }

}
