/*
 * Timer task that starts a new authentication through the session's AuthSDK when a token refresh
 * is due.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class RefreshRunnable implements Runnable {
    final AuthTask owner;

    RefreshRunnable(AuthTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        SinkLog.i("AuthTask", "mRefreshRunnable run");
        Session session = Session.getInstanceOrInit();
        // The null check means the task quietly does nothing if no session is available.
        if (session != null) {
            session.getAuthSDK().startAuth();
        }
    }
}
