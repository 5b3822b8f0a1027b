/*
 * Handler callback that turns what=1 messages carrying a mirror JSON string into a
 * NetCastMirrorBean and passes it to the client's publicCastListener, if one is set.
 */
package com.hpplay.sdk.sink.cloud;

import android.os.Handler;
import android.os.Message;

import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class CloudMirrorHandler implements Handler.Callback {
    final PublicCastClient client;

    CloudMirrorHandler(PublicCastClient client) {
        this.client = client;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // msg.obj must be a String; any other type throws ClassCastException here.
                NetCastMirrorBean mirrorBean = JsonParser.parse((String) msg.obj, NetCastMirrorBean.class);
                if (mirrorBean == null) {
                    SinkLog.w("IM_PublicCastClient", "msg cloud mirror,value is invalid");
                    return false;
                }
                SinkLog.w("IM_PublicCastClient", "msg cloud mirror, roomid:" + mirrorBean.roomid);
                if (client.publicCastListener != null) {
                    client.publicCastListener.onReceiveMirrorCast(mirrorBean);
                }
                break;
        }
        // Returning false, even after the message is handled, lets the Handler's own handleMessage
        // run as well.
        return false;
    }
}
