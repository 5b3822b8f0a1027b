/*
 * Retries playback by passing the AudioPlayerWrapper's current outParameters to playMedia with
 * false as the second argument, and only logs when no parameters are set.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class RetryRunnable implements Runnable {
    final AudioPlayerWrapper wrapper;

    RetryRunnable(AudioPlayerWrapper playerWrapper) {
        wrapper = playerWrapper;
    }

    @Override
    public void run() {
        if (wrapper.outParameters == null) {
            SinkLog.i("AudioPlayerWrapper", "mRetryRunnable ignore, invlaid playInfo");
        } else {
            SinkLog.i("AudioPlayerWrapper", "mRetryRunnable retry");
            // Reuses the stored parameters, so a retry replays whatever cast last set them.
            wrapper.playMedia(wrapper.outParameters, false);
        }
    }
}
