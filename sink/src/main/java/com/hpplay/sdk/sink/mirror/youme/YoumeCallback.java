/*
 * The ICallback YoumeEntrance gives YoumePlayer. Engine start (30007) and errors (30000) go to
 * the server listeners, member changes (40001) and mic changes (40002) to the room listener, and
 * the media callbacks (30001-30006: start, frames, stop) to the mirror support that feeds the
 * MirrorPlayer. Query 100 answers the sink's cast port.
 */
package com.hpplay.sdk.sink.mirror.youme;

import com.hpplay.sdk.sink.mirror.OnMirrorServerListener;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.support.ICallback;
import com.hpplay.support.callback.CallbackParameter;
import com.hpplay.support.callback.QueryParameter;

/**
 * Keeps the entrance itself, not copies of its fields, so serverListeners, roomStatusListener and
 * mirrorSupport are read fresh on each callback and listeners set later are still reached.
 */
class YoumeCallback implements ICallback {
    private static final String TAG = "YoumeEntrance";
    final YoumeEntrance entrance;

    YoumeCallback(YoumeEntrance entrance) {
        this.entrance = entrance;
    }

    @Override
    public void onCallback(CallbackParameter parameter) {
        // Each case reads these values by position and casts them; for 40001 they must be (String
        // roomId, String userId, Boolean isJoin), and a value of another type throws
        // ClassCastException.
        Object[] v = parameter.values;
        switch (parameter.callback) {
            case 30007:
                for (OnMirrorServerListener l : entrance.serverListeners) {
                    l.onServerStart();
                }
                break;
            case 30000:
                for (OnMirrorServerListener l : entrance.serverListeners) {
                    // v[0] must be an Integer and is unboxed for each listener.
                    l.onServerError((Integer) v[0]);
                }
                break;
            case 40001:
                // With no room listener set, room events are dropped without a log line, unlike
                // unmatched media callbacks.
                if (entrance.roomStatusListener != null) {
                    entrance.roomStatusListener.onMemberChange((String) v[0], (String) v[1], (Boolean) v[2]);
                }
                break;
            case 40002:
                if (entrance.roomStatusListener != null) {
                    entrance.roomStatusListener.onMicStatusChange((String) v[0], (Boolean) v[1]);
                }
                break;
            case 40003:
                SinkLog.i(TAG, "showing user " + v[0]);
                break;
            default:
                // Every code not matched above, such as the media codes 30001-30006, is forwarded
                // whole; it is only logged when there is no mirror support or it has no callback.
                ICallback media = entrance.mirrorSupport == null ? null : entrance.mirrorSupport.getCallback();
                if (media != null) {
                    media.onCallback(parameter);
                } else {
                    SinkLog.w(TAG, "onCallback ignore " + parameter.callback);
                }
                break;
        }
    }

    @Override
    public Object onQuery(QueryParameter parameter) {
        if (parameter.query == 100) {
            // The port goes back as decimal text, e.g. a castPort of 52266 answers "52266"; every
            // other query answers null.
            return String.valueOf(Session.getInstanceOrInit().castPort);
        }
        return null;
    }
}
