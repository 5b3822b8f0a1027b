/*
 * Starts the looping invite ringtone once MediaPlayer has prepared it.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.media.MediaPlayer;

import com.hpplay.sdk.sink.util.SinkLog;

/**
 * Set as the prepared listener of the invite ringtone's MediaPlayer, so playback begins only after
 * preparation ends.
 */
class SoundPreparedListener implements MediaPlayer.OnPreparedListener {
    final MeetingInviteController controller;

    SoundPreparedListener(MeetingInviteController controller) {
        this.controller = controller;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        SinkLog.i("MeetingInviteController", "sound prepared");
        // MediaPlayer.start throws IllegalStateException if the player was released or reset
        // before this callback ran; that is only logged, and the ringtone stays silent.
        try {
            mp.start();
        } catch (Exception e) {
            SinkLog.w("MeetingInviteController", e);
        }
    }
}
