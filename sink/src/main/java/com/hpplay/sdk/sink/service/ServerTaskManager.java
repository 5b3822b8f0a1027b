/*
 * Keeps the outcome of the server-side tasks: onAuthSDK records the auth state (1 authorised,
 * 2 refused, 3 request failed) that SinkStateUtil publishes; controlOff marks the cast control
 * switched off locally, and stopControlServer releases the session's control helper.
 */
package com.hpplay.sdk.sink.service;

import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class ServerTaskManager {
    private static final String TAG = "ServerTaskManager";
    private static ServerTaskManager instance;
    public volatile boolean controlOff;
    private volatile int authState;

    public static synchronized ServerTaskManager getInstance() {
        if (instance == null) {
            instance = new ServerTaskManager();
        }
        return instance;
    }

    /** type 0 is the SDK auth. */
    public void onAuthSDK(int type, int state) {
        SinkLog.i(TAG, "onAuthSDK type: " + type + " state: " + state);
        if (type == 0) {
            authState = state;
        }
    }

    public int getAuthState() {
        return authState;
    }

    public void stopControlServer() {
        Session.getInstanceOrInit().getControlHelper().release();
    }
}
