/*
 * Base of the playback controllers drawn over a player (MusicPlayController): a FrameLayout that
 * follows the player's events through the abstract callbacks. It keeps the play state (3 playing,
 * 4 paused) and a seeking flag, passes positions on to updatePosition unless a seek is running,
 * and hides itself after hideDelayed until the next refresh shows it again.
 */
package com.hpplay.sdk.sink.business.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hpplay.sdk.sink.protocol.OutParameters;

public abstract class BaseController extends FrameLayout {
    protected final OutParameters outParameters;
    private int playState;
    private boolean seeking;
    private final Runnable hideRunnable = () -> setVisibility(View.INVISIBLE);

    public BaseController(Context context, OutParameters outParameters) {
        super(context);
        this.outParameters = outParameters;
    }

    public abstract void setMediaPlayer(IMediaPlayer player);

    public abstract void setDuration(int duration);

    public abstract void onPrepared();

    public abstract void onPaused();

    public abstract void onPlaying();

    public abstract void onBufferingStart();

    public abstract void onBufferingEnd();

    public abstract void onBufferingUpdate(int percent);

    public abstract void updatePosition(int position);

    public abstract int getPosition();

    public abstract void onStateChange(int state);

    public abstract void onCompletion();

    public abstract void onVideoSizeChanged(int width, int height);

    public abstract void seekBy(int offset);

    public abstract void release();

    public abstract boolean handleKeyEvent(KeyEvent keyEvent);

    public boolean isSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /**
     * 3 playing, 4 paused; other states are only passed to onStateChange.
     */
    public void setPlayState(int state) {
        playState = state;
        if (state == 3) {
            onPlaying();
        } else if (state == 4) {
            onPaused();
        }
        onStateChange(state);
    }

    public int getPlayState() {
        return playState;
    }

    public void setPosition(int position) {
        if (!seeking) {
            updatePosition(position);
        }
    }

    /** Cancels a pending hide and shows the controller again. */
    public void refresh() {
        removeCallbacks(hideRunnable);
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hideDelayed(int delay) {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, delay);
    }

    /**
     * A touch is taken when it lands on the given view while that view is shown.
     */
    protected boolean handleTouch(MotionEvent event, View target) {
        if (event == null || target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x <= location[0] + target.getWidth()
                && y >= location[1] && y <= location[1] + target.getHeight();
    }
}
