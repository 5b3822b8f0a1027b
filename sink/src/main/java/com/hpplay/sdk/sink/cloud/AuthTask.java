/*
 * Schedules the follow-up auth requests of AuthSDK on the main looper. After a failed request
 * scheduleRetry starts RetryRunnable, which asks again after each of retryDelays in turn and
 * gives up after the last; after a good reply scheduleRefresh starts RefreshRunnable once the
 * reply's token time (seconds) has passed. cancel drops what is pending, reset starts the retry
 * series over, stop also lets a running retry series end.
 */
package com.hpplay.sdk.sink.cloud;

import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.concurrent.TimeUnit;

class AuthTask {
    private static final String TAG = "AuthTask";
    /**
     * Waits before each retry, in milliseconds; retryIndex points at the next one.
     */
    final long[] retryDelays = {5000, 10000, 30000, 60000, 120000, 300000};
    int retryIndex = 0;
    Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retryRunnable = new RetryRunnable(this);
    private final Runnable refreshRunnable = new RefreshRunnable(this);

    void scheduleRetry() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (retryIndex >= retryDelays.length) {
            SinkLog.i(TAG, "scheduleRetry ignore, retries used up");
            return;
        }
        SinkLog.i(TAG, "scheduleRetry in " + retryDelays[retryIndex] + " ms");
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, retryDelays[retryIndex]);
    }

    void scheduleRefresh(int tokenTime) {
        // a good reply ends the retry series
        retryIndex = 0;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(refreshRunnable);
        if (tokenTime > 0) {
            SinkLog.i(TAG, "scheduleRefresh in " + tokenTime + " s");
            handler.postDelayed(refreshRunnable, TimeUnit.SECONDS.toMillis(tokenTime));
        }
    }

    void cancel() {
        if (handler != null) {
            handler.removeCallbacks(retryRunnable);
            handler.removeCallbacks(refreshRunnable);
        }
    }

    void reset() {
        retryIndex = 0;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    void stop() {
        cancel();
        handler = null;
    }
}
