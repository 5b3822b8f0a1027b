/*
 * Plays an audio cast (music URL, or the audio half of a mirror session) through an
 * ILelinkPlayer: SystemPlayer over android.media.MediaPlayer for URLs, MirrorPlayer for mirror
 * audio fed by the mirror plugin. playMedia arms the load timeout and has PlayerLoader prepare the
 * player library; LoadCallback then posts message 3, which builds the player and prepares it.
 * The listeners of this package report back: PreparedListener (start, duration), AudioInfoListener
 * (buffering), CompletionListener (end, wait for the next track), AudioErrorListener and
 * AudioTimeOutListener (failure reports). ProgressUpdater keeps the MusicPlayController in step
 * every second, AudioFocusChangeProcessor pauses or mutes on focus loss. State and position go
 * back to the sender of a cloud cast through PublicCastClient.
 */
package com.hpplay.sdk.sink.business.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hpplay.sdk.sink.cloud.CastDataReport;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.loader.PlayerLoader;
import com.hpplay.sdk.sink.mirror.ding.DingEntrance;
import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.player.MirrorPlayer;
import com.hpplay.sdk.sink.player.SystemPlayer;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.support.mirror.MirrorSupport;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;
import com.hpplay.sdk.sink.util.TimeOutListener;

public class AudioPlayerWrapper implements IMediaPlayer {
    private static final String TAG = "AudioPlayerWrapper";
    static final int MSG_PLAY = 3;
    private static final long LOAD_TIMEOUT = 20000;

    /** The play state reported for this cast: 1 loading, 2 prepared, 3 playing, 4 paused or buffering, 5 completed, -1 error. */
    public static class PlayStatus {
        public int state;
    }

    final Context context;
    OutParameters outParameters;
    final PlayStatus playStatus = new PlayStatus();
    /** 3 completed, 4 failed, 0 while the cast is open. */
    int endState;
    boolean prepared;
    ILelinkPlayer player;
    MusicPlayController controller;
    private boolean autoPlay = true;
    private AudioFocusChangeProcessor focusProcessor;
    final TimeOutListener timeOutListener = new AudioTimeOutListener(this);
    final Runnable progressRunnable = new ProgressUpdater(this);
    final Runnable retryRunnable = new RetryRunnable(this);
    final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_PLAY) {
            openPlayer((OutParameters) msg.obj, msg.arg1 == 1);
            return true;
        }
        return false;
    });

    public AudioPlayerWrapper(Context context) {
        this.context = context;
    }

    public AudioPlayerWrapper(Context context, OutParameters outParameters) {
        this(context);
        this.outParameters = outParameters;
    }

    /**
     * Opens the cast given at construction, or resumes a paused player.
     */
    @Override
    public void start() {
        if (player == null) {
            if (outParameters != null) {
                playMedia(outParameters, true);
            }
            return;
        }
        if (!prepared) {
            autoPlay = true;
            return;
        }
        if (playStatus.state == 4) {
            Session.getInstanceOrInit().getMiddlewareHelper().onResume(outParameters.sessionID);
        }
        player.start();
        playStatus.state = 3;
        if (controller != null) {
            controller.setPlayState(3);
        }
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendStart(outParameters.sessionID);
        }
    }

    @Override
    public void pause() {
        if (player == null || !prepared) {
            autoPlay = false;
            return;
        }
        if (playStatus.state == 3) {
            Session.getInstanceOrInit().getMiddlewareHelper().onPause(outParameters.sessionID);
        }
        player.pause();
        playStatus.state = 4;
        if (controller != null) {
            controller.setPlayState(4);
        }
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendPause(outParameters.sessionID);
        }
    }

    /** Ends the cast: the player is released and the bar taken down. */
    public void stop() {
        TimeOutCheckUtil.getInstance().cancelTask(TimeOutCheckUtil.NEW_MUSIC_TASK);
        TimeOutCheckUtil.getInstance().cancelTask(TimeOutCheckUtil.TIMEOUT_AUDIO_TASK);
        stopPlay(endState == 0 || endState == 3, true);
    }

    public void seekTo(int position) {
        if (player == null || !prepared) {
            if (outParameters != null) {
                outParameters.position = position;
            }
            return;
        }
        if (controller != null) {
            controller.setSeeking(true);
        }
        player.seekTo(position);
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    /**
     * Opens a cast: arms the load timeout, shows the bar and lets the player loader run; the
     * player itself is built when LoadCallback posts message 3. Mirror audio needs no loader.
     */
    public void playMedia(OutParameters parameters, boolean autoPlay) {
        SinkLog.i(TAG, "playMedia " + parameters);
        handler.removeCallbacks(retryRunnable);
        releasePlayer();
        outParameters = parameters;
        this.autoPlay = autoPlay;
        endState = 0;
        playStatus.state = 1;
        TimeOutCheckUtil.getInstance().cancelTask(TimeOutCheckUtil.NEW_MUSIC_TASK);
        TimeOutCheckUtil.getInstance().addTask(TimeOutCheckUtil.TIMEOUT_AUDIO_TASK, LOAD_TIMEOUT, timeOutListener);
        showController(parameters);
        if (parameters.castType == 2) {
            parameters.playerChoice = 3;
            handler.obtainMessage(MSG_PLAY, autoPlay ? 1 : 0, 0, parameters).sendToTarget();
        } else {
            PlayerLoader.load(context, new LoadCallback(this, parameters, autoPlay));
        }
    }

    private void openPlayer(OutParameters parameters, boolean autoPlay) {
        if (parameters != outParameters) {
            SinkLog.i(TAG, "openPlayer ignore, cast changed");
            return;
        }
        this.autoPlay = autoPlay;
        player = parameters.castType == 2 ? new MirrorPlayer() : new SystemPlayer();
        player.setOnPreparedListener(new PreparedListener(this));
        player.setOnCompletionListener(new CompletionListener(this, parameters));
        player.setOnErrorListener(new AudioErrorListener(this));
        player.setOnInfoListener(new AudioInfoListener(this));
        player.setOnSeekCompleteListener(p -> {
            if (controller != null) {
                controller.setSeeking(false);
            }
        });
        focusProcessor = new AudioFocusChangeProcessor(context, this, parameters.castType != 2);
        focusProcessor.requestFocus();
        player.setDataSource(context, parameters.url, null);
        player.prepareAsync();
    }

    /** Called by PreparedListener: seek to the start position, start or stay paused, report. */
    void onPlayerPrepared() {
        int duration = player == null ? 0 : player.getDuration();
        if (controller != null) {
            controller.onPrepared();
        }
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendDuration(outParameters.sessionID, duration);
        }
        if (outParameters.castType == 2) {
            return;
        }
        if (outParameters.position > 0) {
            player.seekTo(outParameters.position);
        }
        if (autoPlay) {
            start();
        } else {
            playStatus.state = 4;
            if (controller != null) {
                controller.setPlayState(4);
            }
        }
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    /** Mirror audio: the plugin's frames go to this MirrorPlayer from now on. */
    void playMirror() {
        if (!(player instanceof MirrorPlayer)) {
            return;
        }
        MirrorPlayer mirrorPlayer = (MirrorPlayer) player;
        mirrorPlayer.startProtocol(outParameters.protocol);
        mirrorPlayer.start();
        playStatus.state = 3;
        MirrorSupport support = mirrorSupportOf(outParameters);
        if (support != null) {
            support.setPlayer(mirrorPlayer, 101);
            support.startRender(outParameters.sessionID, 101);
        }
    }

    static MirrorSupport mirrorSupportOf(OutParameters parameters) {
        if (parameters.protocol == 104) {
            return DingEntrance.getInstance().getMirrorSupport();
        }
        if (parameters.protocol == 103) {
            return com.hpplay.sdk.sink.mirror.youme.YoumeEntrance.getInstance().getMirrorSupport();
        }
        return null;
    }

    /**
     * Stops and releases the player. completed tells the sender the cast ended normally;
     * removeViews also takes the bar down (a completed track keeps it for the next one).
     */
    void stopPlay(boolean completed, boolean removeViews) {
        SinkLog.i(TAG, "stopPlay " + completed + "/" + removeViews);
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(retryRunnable);
        if (player != null && isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendStop(outParameters.sessionID, completed);
        }
        if (player != null) {
            CastDataReport.reportAudioEnd(outParameters);
        }
        if (player instanceof MirrorPlayer && outParameters != null) {
            MirrorSupport support = mirrorSupportOf(outParameters);
            if (support != null) {
                support.stopRender(outParameters.sessionID, 101);
            }
        }
        releasePlayer();
        if (removeViews) {
            removeController();
        }
    }

    private void releasePlayer() {
        if (focusProcessor != null) {
            focusProcessor.abandonFocus();
            focusProcessor = null;
        }
        if (player != null) {
            ILelinkPlayer old = player;
            player = null;
            prepared = false;
            try {
                old.stop();
                old.release();
            } catch (Exception e) {
                SinkLog.w(TAG, "release " + e);
            }
        }
    }

    /** No next track arrived within the wait after completion: the bar goes. */
    void onNewMusicTimeout() {
        SinkLog.i(TAG, "onNewMusicTimeout");
        removeController();
    }

    void reportResult(String code) {
        SinkLog.w(TAG, "play result " + code + " " + outParameters);
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendError(outParameters.sessionID);
        }
        stopPlay(false, false);
    }

    /**
     * Mirror audio is live, so it is reopened once a second later through RetryRunnable; a
     * failed URL is reported to the sender and stopped.
     */
    void reportError(int what, int extra) {
        SinkLog.w(TAG, "play error " + what + "/" + extra + " " + outParameters);
        if (outParameters != null && outParameters.castType == 2) {
            releasePlayer();
            handler.postDelayed(retryRunnable, 1000);
            return;
        }
        if (isCloudCast()) {
            PublicCastClient.getInstanceOrInit().sendError(outParameters.sessionID);
        }
        stopPlay(false, false);
    }

    private boolean isCloudCast() {
        return outParameters != null && outParameters.protocol == 100 && outParameters.sessionID != null;
    }

    private void showController(OutParameters parameters) {
        if (controller != null && controller.outParameters.castType == parameters.castType) {
            controller.setMediaPlayer(this);
            return;
        }
        removeController();
        controller = new MusicPlayController(context, parameters);
        controller.setMediaPlayer(this);
        if (parameters.castType == 2) {
            return;
        }
        try {
            if (context instanceof Activity) {
                ((Activity) context).addContentView(controller, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(controller, params);
            }
        } catch (Exception e) {
            SinkLog.w(TAG, "show controller " + e);
        }
    }

    private void removeController() {
        if (controller == null) {
            return;
        }
        MusicPlayController old = controller;
        controller = null;
        old.hideViews();
        old.release();
        try {
            if (old.getParent() instanceof ViewGroup) {
                ((ViewGroup) old.getParent()).removeView(old);
            } else if (old.isAttachedToWindow()) {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(old);
            }
        } catch (Exception e) {
            SinkLog.w(TAG, "remove controller " + e);
        }
    }

    public ILelinkPlayer getPlayer() {
        return player;
    }

    public OutParameters getPlayInfo() {
        return outParameters;
    }

    @Override
    public ILelinkPlayer getZenlerenPlayer() {
        return player;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }
}
