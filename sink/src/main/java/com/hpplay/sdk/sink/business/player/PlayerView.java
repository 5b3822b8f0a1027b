/*
 * The video player view of the player Activity: a SurfaceView with an ILelinkPlayer behind it
 * (SystemPlayer for URL casts, MirrorPlayer fed by the mirror plugin for mirror video). It opens
 * the cast at its start position, reports state and position to the sender through
 * PublicCastClient and third-party casts through ThirdPartyProcessor, and saves the position under
 * the cast key every second. PlayerErrorListener posts message 1 after an error: the cast is
 * reopened up to 3 times, then reported failed and the Activity closed. SeekCompleteListener ends
 * a seek. The remote keys seek (left/right, dragging while held) and pause/resume (centre).
 */
package com.hpplay.sdk.sink.business.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.hpplay.sdk.sink.cloud.CastDataReport;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.player.MirrorPlayer;
import com.hpplay.sdk.sink.player.OnSeekCompleteListener;
import com.hpplay.sdk.sink.player.SystemPlayer;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.support.mirror.MirrorSupport;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

/**
 * IMediaPlayer lets the audio-focus processor and controllers drive this view;
 * SurfaceHolder.Callback keeps the player's display in step with the surface's life.
 */
public class PlayerView extends FrameLayout implements IMediaPlayer, SurfaceHolder.Callback {
    private static final String TAG = "PlayerView";
    /**
     * PlayerErrorListener posts this message; stopPlayer removes pending ones, so an error queued
     * before a stop does not reopen the player.
     */
    static final int MSG_ERROR = 1;
    /**
     * retryCount starts at 0 in play(), so errors one to three each reopen the player and the
     * fourth ends the cast.
     */
    static final int MAX_RETRY = 3;
    /**
     * Milliseconds that each left or right key-down moves the seek target.
     */
    private static final int SEEK_STEP = 10000;

    final Context context;
    OutParameters outParameters;
    /** 1 loading, 2 prepared, 3 playing, 4 paused, 5 completed, 6 stopped, -1 error. */
    int playerState;
    /**
     * Reset only by play(), not by a successful prepare, so the three retries cover the whole cast
     * rather than each reopen.
     */
    int retryCount;
    ILelinkPlayer mediaPlayer;
    /**
     * Written every second by progressRunnable under the cast key, cleared on completion and read
     * back when a retry picks its start position.
     */
    final PositionRecorder positionRecorder = new PositionRecorder();
    /**
     * Set to false whenever a seek is issued here.
     */
    boolean seekCompleted = true;
    /**
     * True from a left or right key-down until its key-up.
     */
    boolean dragging;
    /**
     * Keeps a reopened or prepared player paused and stops a buffering-end event from marking it
     * as playing.
     */
    boolean pausedByUser;
    OnSeekCompleteListener onSeekCompleteListener;
    private final ThirdPartyProcessor thirdPartyProcessor = new ThirdPartyProcessor();
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private AudioFocusChangeProcessor focusProcessor;
    /**
     * -1 means no seek drag is running; otherwise the pending target in milliseconds.
     */
    private int seekTarget = -1;
    /**
     * Bound to the main looper, so error handling and progress ticks run on the UI thread whatever
     * thread the listener posted from.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_ERROR) {
            onErrorMessage(msg.arg1, msg.arg2);
            return true;
        }
        return false;
    });
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops itself once the player is gone or the state is below 2 (loading, or
            // error at -1).
            if (mediaPlayer == null || playerState < 2) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            positionRecorder.savePosition(outParameters.getKey(), position);
            // The position is saved in every state from 2 up, paused included, but is sent to the
            // sender only while playing.
            if (isCloudCast() && playerState == 3) {
                PublicCastClient.getInstanceOrInit().sendPeriodStatus(outParameters.sessionID, position);
            }
            // Reposts itself every second; onPrepared removes it before posting, so only one chain
            // runs.
            handler.postDelayed(this, 1000);
        }
    };

    public PlayerView(Context context, OutParameters outParameters) {
        super(context);
        this.context = context;
        this.outParameters = outParameters;
        surfaceView = new SurfaceView(context);
        // Callbacks are registered before any player exists; the holder is kept when created and
        // attached in openPlayer if it is already there.
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Without focus this view would not get the remote keys in dispatchKeyEvent;
        // PlayerActivity requests focus after adding it.
        setFocusable(true);
    }

    /** Opens the cast given at construction. */
    public void play() {
        retryCount = 0;
        // Opens at outParameters.position, which a seekTo before preparation may have changed.
        openPlayer(outParameters.position);
    }

    /** Replaces the cast shown by this view. */
    public void play(OutParameters parameters) {
        // false tells the sender that the previous cast stopped without completing.
        stopPlayer(false);
        outParameters = parameters;
        // A user pause on the old cast must not carry over to the new one.
        pausedByUser = false;
        play();
    }

    private void openPlayer(int position) {
        // Releasing first keeps at most one player and one focus request; late callbacks from the
        // released player are dropped by the identity checks in onPrepared and onCompletion.
        releasePlayer();
        SinkLog.i(TAG, "openPlayer " + outParameters + " at " + position);
        playerState = 1;
        // Stored so onPrepared seeks there; a retry after an error at 42000 ms reopens and seeks
        // to 42000.
        outParameters.position = position;
        boolean mirror = outParameters.castType == 2;
        if (mirror) {
            // Mirror casts always get playerChoice 3, as in AudioPlayerWrapper.playMedia.
            outParameters.playerChoice = 3;
        }
        ILelinkPlayer player = mirror ? new MirrorPlayer() : new SystemPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(p -> onPrepared(p));
        player.setOnCompletionListener(p -> onCompletion(p));
        player.setOnErrorListener(new PlayerErrorListener(this));
        player.setOnSeekCompleteListener(new SeekCompleteListener(this));
        player.setOnInfoListener((p, what, extra) -> {
            // 701 and 702 are MediaPlayer's buffering start and end; buffering counts as state 4,
            // and its end restores 3 only if the user has not paused.
            if (what == 701) {
                playerState = 4;
            } else if (what == 702 && !pausedByUser) {
                playerState = 3;
            }
            return true;
        });
        // The surface may not exist yet; surfaceCreated attaches it later.
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        // false for mirror video, so a focus loss mutes the live stream instead of pausing it.
        focusProcessor = new AudioFocusChangeProcessor(context, this, !mirror);
        focusProcessor.requestFocus();
        player.setDataSource(context, outParameters.url, null);
        player.prepareAsync();
    }

    private void onPrepared(ILelinkPlayer player) {
        // Drops a callback from a player already replaced by a retry or a new cast.
        if (player != mediaPlayer) {
            return;
        }
        SinkLog.i(TAG, "onPrepared");
        playerState = 2;
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendDuration(outParameters.sessionID, player.getDuration());
        }
        // Mirror video neither seeks nor runs progressRunnable; it counts as playing at once, and
        // the plugin renders into this view on channel 102 (audio uses 101).
        if (outParameters.castType == 2) {
            ((MirrorPlayer) player).startProtocol(outParameters.protocol);
            playerState = 3;
            MirrorSupport support = AudioPlayerWrapper.mirrorSupportOf(outParameters);
            if (support != null) {
                support.setPlayer(this, 102);
                support.startRender(outParameters.sessionID, 102);
            }
            return;
        }
        int position = outParameters.position;
        if (position > 0) {
            // The seek is issued before start, so playback resumes from the saved position and not
            // from 0.
            seekCompleted = false;
            player.seekTo(position);
        }
        // The state is set directly rather than through pause(), so no pause is reported again.
        if (pausedByUser) {
            playerState = 4;
        } else {
            start();
        }
        // Removing before posting keeps a single progress chain across retries.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void onCompletion(ILelinkPlayer player) {
        if (player != mediaPlayer) {
            return;
        }
        SinkLog.i(TAG, "onCompletion");
        playerState = 5;
        // The saved position is dropped, so reopening the same key later starts from the
        // beginning, not the end.
        positionRecorder.remove(outParameters.getKey());
        // true reports a normal end to the sender before the Activity closes.
        stopPlayer(true);
        finishHost();
    }

    /** Called by PlayerErrorListener before message 1: the failed player goes. */
    void handleError() {
        handler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            int position = mediaPlayer.getCurrentPosition();
            // A cast opened at 0 that fails at 30000 keeps 30000 for the retry; a set start
            // position is not overwritten, and onErrorMessage still takes the recorder's later
            // value.
            if (position > 0 && outParameters.position <= 0) {
                outParameters.position = position;
            }
        }
        releasePlayer();
        // -1 makes a later stop() report failure and stops progressRunnable from rescheduling.
        playerState = -1;
    }

    private void onErrorMessage(int what, int extra) {
        if (retryCount < MAX_RETRY) {
            retryCount++;
            SinkLog.i(TAG, "retry " + retryCount + " after error " + what + "/" + extra);
            // The larger of the start position and the recorded one: opened at 10000 and recorded
            // at 55000, the retry opens at 55000.
            openPlayer(Math.max(outParameters.position, positionRecorder.getPosition(outParameters.getKey())));
            return;
        }
        // The fourth error: the sender and third-party listeners are told, the player is released
        // and the Activity closes.
        SinkLog.w(TAG, "play failed " + what + "/" + extra);
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendError(outParameters.sessionID);
        }
        thirdPartyProcessor.onStop(outParameters, outParameters.position);
        stopPlayer(false);
        finishHost();
    }

    @Override
    public void start() {
        // Ignored before preparation and after release, when mediaPlayer is null.
        if (mediaPlayer == null || playerState < 2) {
            return;
        }
        // Any start, from a key or a sender, clears the user pause.
        pausedByUser = false;
        // The middleware hears a resume only when coming from state 4, which also covers
        // buffering.
        if (playerState == 4) {
            Session.getInstanceOrInit().getMiddlewareHelper().onResume(outParameters.sessionID);
        }
        mediaPlayer.start();
        playerState = 3;
        thirdPartyProcessor.dispatch(outParameters, mediaPlayer.getCurrentPosition());
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendStart(outParameters.sessionID);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer == null || playerState < 2) {
            return;
        }
        // The middleware hears a pause only when leaving the playing state, so repeated pauses
        // send one.
        if (playerState == 3) {
            Session.getInstanceOrInit().getMiddlewareHelper().onPause(outParameters.sessionID);
        }
        mediaPlayer.pause();
        playerState = 4;
        thirdPartyProcessor.onPause(outParameters, mediaPlayer.getCurrentPosition());
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendPause(outParameters.sessionID);
        }
    }

    /** Pause asked for by the user or the sender: stays paused across seeks and retries. */
    public void pauseByUser() {
        pausedByUser = true;
        pause();
    }

    public void seekTo(int position) {
        // Before preparation the target is stored, and onPrepared seeks to it.
        if (mediaPlayer == null || playerState < 2) {
            outParameters.position = position;
            return;
        }
        seekCompleted = false;
        mediaPlayer.seekTo(position);
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** Ends the cast shown here and closes the hosting Activity. */
    public void stop() {
        // Reported as successful unless the last state was an error.
        stopPlayer(playerState != -1);
        finishHost();
    }

    private void stopPlayer(boolean success) {
        // Pending error messages are dropped so a queued retry cannot reopen the player after a
        // stop.
        handler.removeMessages(MSG_ERROR);
        handler.removeCallbacks(progressRunnable);
        // A stop between an error and its retry finds no player, so nothing is reported to the
        // sender.
        if (mediaPlayer == null) {
            return;
        }
        thirdPartyProcessor.onStop(outParameters, mediaPlayer.getCurrentPosition());
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendStop(outParameters.sessionID, success);
        }
        CastDataReport.reportVideoEnd(outParameters, -1, -1, "", -1L, -1L, -1);
        if (outParameters.castType == 2) {
            MirrorSupport support = AudioPlayerWrapper.mirrorSupportOf(outParameters);
            if (support != null) {
                support.stopRender(outParameters.sessionID, 102);
            }
        }
        releasePlayer();
        // Completed and error states are kept for later checks; any other state becomes 6.
        if (playerState != 5 && playerState != -1) {
            playerState = 6;
        }
    }

    private void releasePlayer() {
        if (focusProcessor != null) {
            focusProcessor.abandonFocus();
            focusProcessor = null;
        }
        if (mediaPlayer != null) {
            ILelinkPlayer old = mediaPlayer;
            // Cleared before stop and release, so callbacks fired by the old player fail the
            // identity checks; exceptions from it are only logged.
            mediaPlayer = null;
            try {
                old.stop();
                old.release();
            } catch (Exception e) {
                SinkLog.w(TAG, "release " + e);
            }
        }
    }

    private void finishHost() {
        // The isFinishing check keeps completion, failure and stop from finishing the Activity
        // twice.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }

    boolean hasPlayerCallback() {
        return Session.getInstanceOrInit().mediaPlayerCallback != null;
    }

    private boolean isCloudCast() {
        return outParameters != null && outParameters.protocol == 100 && outParameters.sessionID != null;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public Object getPlayer() {
        return mediaPlayer;
    }

    @Override
    public ILelinkPlayer getZenlerenPlayer() {
        return mediaPlayer;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * Left/right move a seek target while held (dragging) and seek on release; centre toggles
     * pause.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Mirror casts and states with no player leave keys to default handling.
        if (mediaPlayer == null || outParameters.castType == 2) {
            return super.dispatchKeyEvent(event);
        }
        if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dragging = true;
                // Key-downs, held-key repeats included, build on the target: at 30000 with
                // duration 35000, two rights give 35000 both times, clamped; from 5000, a left
                // gives 0.
                int base = seekTarget >= 0 ? seekTarget : getCurrentPosition();
                int step = code == KeyEvent.KEYCODE_DPAD_LEFT ? -SEEK_STEP : SEEK_STEP;
                int duration = getDuration();
                seekTarget = Math.max(0, duration > 0 ? Math.min(duration, base + step) : base + step);
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                dragging = false;
                // One seek is issued on release, then the target is cleared for the next drag.
                if (seekTarget >= 0) {
                    seekTo(seekTarget);
                    seekTarget = -1;
                }
            }
            return true;
        }
        if ((code == KeyEvent.KEYCODE_DPAD_CENTER || code == KeyEvent.KEYCODE_ENTER)
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Centre or Enter on release toggles: playing pauses as a user pause, any other state
            // calls start, which does nothing before preparation.
            if (playerState == 3) {
                pauseByUser();
            } else {
                start();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so a player opened later, on a retry or a new cast, can attach it in openPlayer.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is detached before the surface goes away; a later surfaceCreated attaches the
        // new one.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
