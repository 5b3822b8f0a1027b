/*
 * Handles errors from the AudioPlayerWrapper's player: it records end state 4 and play state -1
 * and cancels the load timeout. For castType 1 it then reports a fixed result code and shows a
 * toast. For other cast types it reports the mapped what code together with extra.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.business.widget.SinkToast;
import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.player.OnErrorListener;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.ErrorCodeMapper;
import com.hpplay.sdk.sink.util.Resource;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;

class AudioErrorListener implements OnErrorListener {
    final AudioPlayerWrapper wrapper;

    AudioErrorListener(AudioPlayerWrapper playerWrapper) {
        wrapper = playerWrapper;
    }

    @Override
    public boolean onError(ILelinkPlayer iZenlerenPlayer, int what, int extra) {
        SinkLog.i("AudioPlayerWrapper", "onError");
        wrapper.endState = 4;
        TimeOutCheckUtil.getInstance().cancelTask(TimeOutCheckUtil.TIMEOUT_AUDIO_TASK);
        wrapper.playStatus.state = -1;
        if (wrapper.outParameters.castType == 1) {
            wrapper.reportResult("100103100");
            SinkToast.show(wrapper.context, Resource.getString("music_play_error"), 0);
        } else {
            wrapper.reportError(ErrorCodeMapper.map(what), extra);
        }
        // Returns false, unlike PlayerErrorListener, so the player is not told the error was
        // handled.
        return false;
    }
}
