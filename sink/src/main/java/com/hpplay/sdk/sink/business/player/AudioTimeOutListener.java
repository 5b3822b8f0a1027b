/*
 * Reacts to TimeOutCheckUtil timeouts for an AudioPlayerWrapper. Result 3 on the new-music task
 * calls onNewMusicTimeout. Result 3 on the audio load task reports a fixed failure code.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;
import com.hpplay.sdk.sink.util.TimeOutListener;

class AudioTimeOutListener implements TimeOutListener {
    final AudioPlayerWrapper wrapper;

    AudioTimeOutListener(AudioPlayerWrapper playerWrapper) {
        wrapper = playerWrapper;
    }

    @Override
    public void onTimeOut(String task, int result) {
        if (TimeOutCheckUtil.NEW_MUSIC_TASK.equals(task)) {
            // Other results for either task, and any other task name, are ignored.
            if (result == TimeOutCheckUtil.CODE_TIMEOUT) {
                SinkLog.i("AudioPlayerWrapper", "onTimeOut RESULT_TIMEOUT");
                wrapper.onNewMusicTimeout();
            }
        } else if (TimeOutCheckUtil.TIMEOUT_AUDIO_TASK.equals(task) && result == TimeOutCheckUtil.CODE_TIMEOUT) {
            SinkLog.w("AudioPlayerWrapper", "audio load timeout");
            wrapper.reportResult("100103101");
        }
    }
}
