/*
 * When the AudioPlayerWrapper's track finishes, sets play state 5 and end state 3, cancels the
 * load timeout, schedules the controller to hide after 3000 ms and stops playback. For castType 1
 * with a controller, it then starts a 1000 ms NEW_MUSIC_TASK. That task's timeout reaches
 * AudioTimeOutListener and from there wrapper.onNewMusicTimeout.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.player.OnCompletionListener;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;

class CompletionListener implements OnCompletionListener {
    final AudioPlayerWrapper wrapper;
    final OutParameters parameters;

    CompletionListener(AudioPlayerWrapper playerWrapper, OutParameters outParameters) {
        wrapper = playerWrapper;
        parameters = outParameters;
    }

    @Override
    public void onCompletion(ILelinkPlayer iZenlerenPlayer) {
        SinkLog.i("AudioPlayerWrapper", "onCompletion");
        wrapper.playStatus.state = 5;
        wrapper.endState = 3;
        TimeOutCheckUtil.getInstance().cancelTask(TimeOutCheckUtil.TIMEOUT_AUDIO_TASK);
        if (wrapper.controller != null) {
            wrapper.controller.hideDelayed(3000);
        }
        wrapper.stopPlay(true, false);
        // Wait for the next track before giving up
        if (parameters.castType == 1 && wrapper.controller != null) {
            // Checks the parameters captured when this listener was built, not
            // wrapper.outParameters, so the decision follows that cast.
            TimeOutCheckUtil.getInstance().addTask(TimeOutCheckUtil.NEW_MUSIC_TASK, 1000, wrapper.timeOutListener);
        }
    }
}
