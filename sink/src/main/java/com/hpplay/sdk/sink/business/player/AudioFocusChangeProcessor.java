/*
 * Holds the audio focus for one sink player (an IMediaPlayer) while it plays and hands focus
 * changes to an AudioFocusListener. pauseOnFocusLoss picks the reaction: pause and resume (URL
 * casts) or mute and unmute (mirror casts, which are live). A loss caused by another player of
 * this sink taking focus (e.g. the video half of a mirror session) is not a reason to mute, so
 * shouldIgnoreFocusLoss tells it apart.
 */
package com.hpplay.sdk.sink.business.player;

import android.content.Context;
import android.media.AudioManager;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class AudioFocusChangeProcessor {
    private static final String TAG = "AudioFocusChangeProcessor";
    /** The processor of this sink that asked for focus last. */
    private static volatile AudioFocusChangeProcessor lastRequester;

    final IMediaPlayer mediaPlayer;
    final AudioManager audioManager;
    final boolean pauseOnFocusLoss;
    boolean wasPlaying;
    private final AudioFocusListener focusListener = new AudioFocusListener(this);

    public AudioFocusChangeProcessor(Context context, IMediaPlayer player, boolean pauseOnFocusLoss) {
        mediaPlayer = player;
        audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.pauseOnFocusLoss = pauseOnFocusLoss;
    }

    public boolean requestFocus() {
        if (audioManager == null) {
            return false;
        }
        lastRequester = this;
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        SinkLog.i(TAG, "requestFocus " + result);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        if (lastRequester == this) {
            lastRequester = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    boolean shouldIgnoreFocusLoss() {
        AudioFocusChangeProcessor other = lastRequester;
        return other != null && other != this;
    }
}
