/*
 * Handles info events from an AudioPlayerWrapper's player. At buffering start it records state 4.
 * When buffering ends it either pauses or starts playback, depending on whether the controller is
 * seeking, and sets the controller's play state to match.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.player.OnInfoListener;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class AudioInfoListener implements OnInfoListener {
    final AudioPlayerWrapper wrapper;

    AudioInfoListener(AudioPlayerWrapper playerWrapper) {
        wrapper = playerWrapper;
    }

    @Override
    public boolean onInfo(ILelinkPlayer iZenlerenPlayer, int what, int extra) {
        SinkLog.i("AudioPlayerWrapper", "onInfo: what/extra: " + what + "/" + extra);
        // 701: buffering started, 702: buffering ended
        if (what == 701) {
            // Only playStatus changes at buffering start; the player itself is not paused here.
            wrapper.playStatus.state = 4;
        } else if (what == 702) {
            // A seek in progress keeps the player paused after buffering, with controller state 4;
            // otherwise playback starts and the controller gets state 3.
            if (wrapper.controller != null && wrapper.controller.isSeeking()) {
                SinkLog.i("AudioPlayerWrapper", "mInfoListener pause player because isSeeking now");
                wrapper.pause();
                if (wrapper.controller != null) {
                    wrapper.controller.setPlayState(4);
                }
            } else {
                wrapper.start();
                if (wrapper.controller != null) {
                    wrapper.controller.setPlayState(3);
                }
            }
        }

        // Every info event, including codes not handled above, is reported as consumed.
        return true;
    }
}
