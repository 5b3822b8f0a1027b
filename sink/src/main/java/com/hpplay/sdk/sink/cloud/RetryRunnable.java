/*
 * Retry timer for failed authentication. Each run starts authentication, then reposts itself on
 * the owner's handler with the next delay from retryDelays, until the delays run out.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class RetryRunnable implements Runnable {
    final AuthTask owner;

    RetryRunnable(AuthTask task) {
        this.owner = task;
    }

    @Override
    public void run() {
        SinkLog.i("AuthTask", "mRetryRunnable run");
        Session session = Session.getInstanceOrInit();
        if (session != null) {
            session.getAuthSDK().startAuth();
        }
        // The index is advanced after each attempt. If it starts at 0 with three delays, runs
        // repost with retryDelays[1], then retryDelays[2], and the third run stops.
        this.owner.retryIndex++;
        // A null handler also ends the chain, with no repost.
        if (this.owner.handler != null && this.owner.retryIndex < this.owner.retryDelays.length) {
            this.owner.handler.postDelayed(this, this.owner.retryDelays[this.owner.retryIndex]);
        } else {
            SinkLog.i("AuthTask", "mRetryRunnable complete");
        }
    }
}
