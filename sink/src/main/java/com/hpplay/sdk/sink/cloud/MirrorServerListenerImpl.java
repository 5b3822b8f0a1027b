/*
 * PublicCastClient's listener on the mirror engine server that an IM mirror request starts
 * (MirrorMessageTask). Once the server is up, the stored mirror message goes to the client's
 * handler as what=1, where CloudMirrorHandler turns it into a mirror cast; a server error tells
 * the sender the mirror failed.
 */
package com.hpplay.sdk.sink.cloud;

import android.text.TextUtils;

import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.mirror.OnMirrorServerListener;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class MirrorServerListenerImpl implements OnMirrorServerListener {
    private static final String TAG = "IM_PublicCastClient";
    final PublicCastClient client;

    MirrorServerListenerImpl(PublicCastClient client) {
        this.client = client;
    }

    @Override
    public void onServerStart() {
        SinkLog.i(TAG, "mirror server start");
        String message = client.mirrorMessage;
        if (TextUtils.isEmpty(message)) {
            SinkLog.w(TAG, "mirror server start, no pending mirror message");
            return;
        }
        client.mirrorMessage = null;
        client.handler.obtainMessage(1, message).sendToTarget();
    }

    @Override
    public void onServerError(int error) {
        SinkLog.w(TAG, "mirror server error " + error);
        NetCastMirrorBean bean = JsonParser.parse(client.mirrorMessage, NetCastMirrorBean.class);
        client.mirrorMessage = null;
        if (bean != null && !TextUtils.isEmpty(bean.sid)) {
            client.sendStop(bean.sid, false);
        }
    }

    @Override
    public void onServerStop() {
        SinkLog.i(TAG, "mirror server stop");
    }
}
