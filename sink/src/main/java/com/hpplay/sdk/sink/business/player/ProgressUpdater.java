/*
 * Pushes the AudioPlayerWrapper player's duration and position to its controller, reposting
 * wrapper.progressRunnable on the wrapper's handler every 1000 ms for as long as a player exists.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class ProgressUpdater implements Runnable {
    final AudioPlayerWrapper wrapper;

    ProgressUpdater(AudioPlayerWrapper playerWrapper) {
        wrapper = playerWrapper;
    }

    @Override
    public void run() {
        // Once player is null nothing is reposted, so the periodic chain stops by itself.
        if (wrapper.player != null) {
            if (wrapper.controller != null) {
                try {
                    wrapper.controller.refresh();
                    wrapper.controller.setDuration(wrapper.player.getDuration());
                    wrapper.controller.setPosition(wrapper.player.getCurrentPosition());
                } catch (Exception e) {
                    SinkLog.w("AudioPlayerWrapper", e);
                }
            }

            // Reschedule itself every second
            if (wrapper.handler != null && wrapper.progressRunnable != null) {
                wrapper.handler.postDelayed(wrapper.progressRunnable, 1000);
            }
        }
    }
}
