/*
 * The ICallback a mirror plugin reports through. Each CallbackParameter id is routed to the
 * MirrorSupport that owns this callback: 30000 server error (code), 30001/30002 video/audio start
 * (session), 30003 video frame (session, bytes, ts[, size]), 30004 audio frame (session, bytes),
 * 30005/30006 video/audio stop (session), 30007 server started, 30008 server stopped; 40003 (the
 * member being shown) is only logged. Query 100 asks for the sink's local service port.
 */
package com.hpplay.sdk.sink.support.mirror;

import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.support.ICallback;
import com.hpplay.support.callback.CallbackParameter;
import com.hpplay.support.callback.QueryParameter;

class MirrorCallback implements ICallback {
    final MirrorSupport support;

    MirrorCallback(MirrorSupport mirrorSupport) {
        support = mirrorSupport;
    }

    @Override
    public void onCallback(CallbackParameter parameter) {
        if (parameter == null) {
            return;
        }
        Object[] values = parameter.values == null ? new Object[0] : parameter.values;
        Object first = values.length > 0 ? values[0] : null;
        String session = first instanceof String ? (String) first : null;
        switch (parameter.callback) {
            case 30000:
                support.notifyServerError(first instanceof Integer ? (Integer) first : -1);
                break;
            case 30001:
                support.handleVideoStart(session);
                break;
            case 30002:
                support.handleAudioStart(session);
                break;
            case 30003:
                support.handleVideoFrame(values);
                break;
            case 30004:
                support.handleAudioFrame(session, (byte[]) values[1]);
                break;
            case 30005:
                support.handleVideoStop(session);
                break;
            case 30006:
                support.handleAudioStop(session);
                break;
            case 30007:
                support.notifyServerStart();
                break;
            case 30008:
                support.notifyServerStop();
                break;
            default:
                SinkLog.i("MirrorSupport", "onCallback " + parameter.callback + " " + first);
                break;
        }
    }

    @Override
    public Object onQuery(QueryParameter parameter) {
        if (parameter != null && parameter.query == 100) {
            return Preference.getInstance().getHttpServerPort();
        }
        return null;
    }
}
