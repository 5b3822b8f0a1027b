/*
 * Forwards playback lifecycle events (start, resume, pause and stop) to the session's cloud
 * helper, but only for casts that BitmapViews.isThirdPartyCast accepts. A single paused flag is
 * set by onPause and cleared by the other three. That flag lets dispatch decide whether the next
 * play event is a resume or a fresh start.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;

public class ThirdPartyProcessor {
    private static final String TAG = "ThirdPartyProcessor";
    /**
     * Updated before the third-party check, so it tracks pause state for every cast type, not only
     * third-party ones.
     */
    private boolean paused;

    /**
     * For example, onPause followed by dispatch calls onResume; a second dispatch then calls
     * onStart, because onResume cleared the flag.
     */
    public void dispatch(OutParameters outParameters, int position) {
        if (paused) {
            onResume(outParameters, position);
        } else {
            onStart(outParameters, position);
        }
    }

    public void onStart(OutParameters outParameters, int position) {
        paused = false;
        if (BitmapViews.isThirdPartyCast(outParameters)) {
            SinkLog.i(TAG, "onStart mimeType:" + outParameters.mimeType);
            Session.getInstanceOrInit().getCloudHelper().onStart(outParameters.urlID, position);
        }
    }

    public void onResume(OutParameters outParameters, int position) {
        paused = false;
        if (BitmapViews.isThirdPartyCast(outParameters)) {
            SinkLog.i(TAG, "onResume mimeType:" + outParameters.mimeType);
            Session.getInstanceOrInit().getCloudHelper().onResume(outParameters.urlID, position);
        }
    }

    public void onPause(OutParameters outParameters, int position) {
        paused = true;
        SinkLog.i(TAG, "onPause mimeType:" + outParameters.mimeType);
        if (BitmapViews.isThirdPartyCast(outParameters)) {
            SinkLog.i(TAG, "onPause mimeType:" + outParameters.mimeType);
            Session.getInstanceOrInit().getCloudHelper().onPause(outParameters.urlID, position);
        }
    }

    /**
     * Clearing the flag on stop makes a later dispatch start afresh instead of resuming.
     */
    public void onStop(OutParameters outParameters, int position) {
        paused = false;
        if (BitmapViews.isThirdPartyCast(outParameters)) {
            SinkLog.i(TAG, "onStop mimeType:" + outParameters.mimeType);
            Session.getInstanceOrInit().getCloudHelper().onStop(outParameters.urlID, position);
        }
    }
}
