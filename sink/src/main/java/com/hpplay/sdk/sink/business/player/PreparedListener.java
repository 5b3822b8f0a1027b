/*
 * Runs when the AudioPlayerWrapper's player is prepared. It marks the wrapper prepared, cancels
 * the audio load timeout, sets play state 2 and lets the wrapper react. For castType 2 it starts
 * mirror playback. Finally it reports the duration and preparation to the session's play reporter.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.player.OnPreparedListener;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;

class PreparedListener implements OnPreparedListener {
    final AudioPlayerWrapper wrapper;

    PreparedListener(AudioPlayerWrapper playerWrapper) {
        wrapper = playerWrapper;
    }

    @Override
    public void onPrepared(ILelinkPlayer iZenlerenPlayer) {
        SinkLog.i("AudioPlayerWrapper", "onPrepared");
        wrapper.prepared = true;
        // Cancelling here keeps AudioTimeOutListener from reporting a load timeout for media that
        // did prepare.
        TimeOutCheckUtil.getInstance().cancelTask(TimeOutCheckUtil.TIMEOUT_AUDIO_TASK);
        wrapper.playStatus.state = 2;
        wrapper.onPlayerPrepared();
        if (wrapper.outParameters.castType == 2) {
            SinkLog.i("AudioPlayerWrapper", "onPrepared by mirror");
            wrapper.playMirror();
        }
        Session.getInstanceOrInit().getPlayReporter().reportDuration(wrapper.outParameters, iZenlerenPlayer.getDuration());
        Session.getInstanceOrInit().getPlayReporter().reportPrepared(wrapper.outParameters);
    }
}
