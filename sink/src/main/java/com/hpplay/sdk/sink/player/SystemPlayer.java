/*
 * ILelinkPlayer over android.media.MediaPlayer: the device decodes the media, this class only
 * passes calls through and turns MediaPlayer callbacks into the sink's listener calls. A source
 * that cannot be set is reported as an error (what 1, extra -1004) instead of thrown.
 */
package com.hpplay.sdk.sink.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.hpplay.sdk.sink.util.SinkLog;

import java.util.Map;

/**
 * Wraps one android.media.MediaPlayer behind ILelinkPlayer and relays its callbacks to the sink's
 * listeners. The prepared flag mirrors whether the MediaPlayer has reached a playable state.
 * start, pause, seekTo, stop and the getters check it first, so calls made out of order are
 * ignored or return 0 instead of throwing. A failed source or prepare is turned into an error
 * callback with what 1, extra -1004.
 */
public class SystemPlayer implements ILelinkPlayer {
    private static final String TAG = "SystemPlayer";
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private OnErrorListener errorListener;
    /**
     * True from MediaPlayer's prepared callback until an error, stop or release.
     */
    private boolean prepared;
    /**
     * Remembered from setDataSource so that prepareAsync can report the failure through the error
     * listener.
     */
    private boolean sourceFailed;

    public SystemPlayer() {
        // The MediaPlayer callbacks are wired once here and read the listener fields when they
        // fire, so listeners set later still receive events.
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared(this);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (completionListener != null) completionListener.onCompletion(this);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // After an error MediaPlayer must be reset before reuse, so start and seekTo become
            // no-ops. Returning false, as happens when no listener is set, makes MediaPlayer go on
            // to call its completion callback.
            prepared = false;
            return errorListener != null && errorListener.onError(this, what, extra);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(this, what, extra));
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
    }

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;

    @Override
    public void setDataSource(Context context, String url, Map<String, String> headers) {
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            sourceFailed = false;
        } catch (Exception e) {
            SinkLog.w(TAG, "setDataSource failed " + url + " " + e);
            sourceFailed = true;
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        try {
            mediaPlayer.setDisplay(holder);
        } catch (Exception e) {
            SinkLog.w(TAG, "setDisplay " + e);
        }
    }

    @Override
    public void prepareAsync() {
        // A failed source, or prepareAsync throwing in a wrong state, falls through to the error
        // report. That report runs on the caller's thread, not as a MediaPlayer callback.
        if (!sourceFailed) {
            try {
                mediaPlayer.prepareAsync();
                return;
            } catch (Exception e) {
                SinkLog.w(TAG, "prepareAsync " + e);
            }
        }
        if (errorListener != null) errorListener.onError(this, 1, -1004);
    }

    @Override
    public void start() {
        if (prepared) mediaPlayer.start();
    }

    @Override
    public void pause() {
        // MediaPlayer only allows pause once playback has started, so a prepared but never started
        // player is left alone.
        if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    @Override
    public void stop() {
        if (prepared) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                SinkLog.w(TAG, "stop " + e);
            }
        }
        // A stopped MediaPlayer needs prepareAsync again before start, and clearing prepared
        // enforces that.
        prepared = false;
    }

    @Override
    public void release() {
        prepared = false;
        // A released MediaPlayer cannot be reused and the field is final, so this SystemPlayer is
        // finished after this call.
        mediaPlayer.release();
    }

    @Override
    public void seekTo(int position) {
        if (prepared) mediaPlayer.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }
}
