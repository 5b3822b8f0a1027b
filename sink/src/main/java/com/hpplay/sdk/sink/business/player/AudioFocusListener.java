/*
 * Turns Android audio-focus changes into playback changes for the AudioFocusChangeProcessor's
 * player. With pauseOnFocusLoss set, losses pause the player, and gains restart it only if
 * wasPlaying is true. Otherwise losses mute the player and gains restore full volume. In that mute
 * mode, transient changes act only when SinkCapability.isTransientFocusEnabled is true, and
 * shouldIgnoreFocusLoss can block the mute.
 */
package com.hpplay.sdk.sink.business.player;

import android.media.AudioManager;

import com.hpplay.sdk.sink.capability.SinkCapability;
import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusChangeProcessor processor;

    AudioFocusListener(AudioFocusChangeProcessor changeProcessor) {
        processor = changeProcessor;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Nothing happens unless the processor has both a player wrapper and an audio manager.
        if (processor.mediaPlayer == null || processor.audioManager == null) {
            SinkLog.i("AudioFocusChangeProcessor", "onAudioFocusChange ignore 1");
            return;
        }
        ILelinkPlayer player = processor.mediaPlayer.getZenlerenPlayer();
        if (player == null || !(player instanceof ILelinkPlayer)) {
            SinkLog.i("AudioFocusChangeProcessor", "onAudioFocusChange ignore 2");
            return;
        }
        SinkLog.i("AudioFocusChangeProcessor", "onAudioFocusChange focusChange: " + focusChange);
        // Either pause/resume playback or mute/unmute, depending on the processor's mode
        switch (focusChange) {
            // Focus values not listed here, such as the ducking variant, fall through and are
            // ignored.
            case AudioManager.AUDIOFOCUS_GAIN:
                if (processor.pauseOnFocusLoss) {
                    // wasPlaying is written only on a transient loss, so after a plain
                    // AUDIOFOCUS_LOSS this gain restarts playback only if an earlier transient
                    // loss left it true.
                    if (processor.wasPlaying) {
                        processor.mediaPlayer.start();
                    }
                } else {
                    // Volume 1,1 is full level on both channels, undoing a mute from an earlier
                    // loss.
                    player.setVolume(1, 1);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (processor.pauseOnFocusLoss) {
                    processor.mediaPlayer.pause();
                } else if (processor.shouldIgnoreFocusLoss()) {
                    SinkLog.w("AudioFocusChangeProcessor", "ignore AUDIOFOCUS_LOSS");
                } else {
                    player.setVolume(0, 0);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (processor.pauseOnFocusLoss) {
                    // Playing state is captured before pausing, so the matching gain resumes only
                    // playback that this loss stopped.
                    processor.wasPlaying = processor.mediaPlayer.isPlaying();
                    processor.mediaPlayer.pause();
                } else if (SinkCapability.isTransientFocusEnabled()) {
                    if (processor.shouldIgnoreFocusLoss()) {
                        SinkLog.w("AudioFocusChangeProcessor", "ignore AUDIOFOCUS_LOSS");
                    } else {
                        player.setVolume(0, 0);
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                if (processor.pauseOnFocusLoss) {
                    if (processor.wasPlaying) {
                        processor.mediaPlayer.start();
                    }
                } else if (SinkCapability.isTransientFocusEnabled()) {
                    player.setVolume(1, 1);
                }
                break;
        }
    }
}
