/*
 * The player interface every sink player stands behind: the URL player over
 * android.media.MediaPlayer (SystemPlayer) and the mirror frame player (MirrorPlayer). Callers
 * set the source and listeners, prepare, then drive start/pause/seek/stop; events come back
 * through the On*Listener interfaces of this package.
 */
package com.hpplay.sdk.sink.player;

import android.content.Context;
import android.view.SurfaceHolder;

import java.util.Map;

public interface ILelinkPlayer {
    void setDataSource(Context context, String url, Map<String, String> headers);

    void setDisplay(SurfaceHolder holder);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int position);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void setVolume(float left, float right);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
}
