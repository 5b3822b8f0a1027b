/*
 * Fills Session.requestId off the calling thread (Session.getRequestId hands it to AsyncManager).
 * The id is read from Preference; on first use a new random id (32 hex characters) is made and
 * stored, so the same id is used across restarts. A session that already has an id is left alone.
 */
package com.hpplay.sdk.sink.store;

import android.text.TextUtils;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.UUID;

class RequestIdLoader implements Runnable {
    private static final String TAG = "RequestIdLoader";
    private final Session session;

    RequestIdLoader(Session session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (session == null || !TextUtils.isEmpty(session.requestId)) {
            return;
        }
        try {
            Preference preference = Preference.getInstance();
            String id = preference.getRequestId();
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                preference.setRequestId(id);
                SinkLog.i(TAG, "create new requestId");
            }
            session.requestId = id;
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }
}
