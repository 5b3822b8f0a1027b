/*
 * Connects a mirroring plugin to the sink's player. Calls are wrapped into numbered
 * ActionParameter and OptionParameter requests for the ActionSupport base, and incoming audio and
 * video data for each session is turned into queued frames. A start event either attaches to a
 * MirrorPlayer that is already in the current play info, or posts a start message, built as
 * OutParameters, to a main-looper Handler. A stop event releases the session's queue and render
 * task before it posts the stop message. Video buffers are queued as FrameBean entries, some split
 * in two at a start code, while audio bytes are regrouped into fixed 1920-byte frames.
 */
package com.hpplay.sdk.sink.support.mirror;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.common2.log.LeLog;
import com.hpplay.sdk.sink.business.BusinessManager;
import com.hpplay.sdk.sink.business.player.AudioPlayerWrapper;
import com.hpplay.sdk.sink.business.player.PlayerView;
import com.hpplay.sdk.sink.mirror.CodecUtils;
import com.hpplay.sdk.sink.mirror.FrameBean;
import com.hpplay.sdk.sink.mirror.OnMirrorServerListener;
import com.hpplay.sdk.sink.player.MirrorPlayer;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.support.ActionSupport;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.StringUtils;
import com.hpplay.support.ICallback;
import com.hpplay.support.option.ActionParameter;
import com.hpplay.support.option.OptionParameter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class MirrorSupport extends ActionSupport {
    private static final String LOG_TAG = "MirrorSupport";
    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_STOPPED = 2;

    /**
     * Message codes posted to the main-looper handler, where MirrorMessageHandler switches on them.
     */
    static final int MSG_VIDEO_STOP = 3;
    static final int MSG_AUDIO_STOP = 4;
    static final int MSG_VIDEO_START = 5;
    static final int MSG_AUDIO_START = 6;

    /**
     * Set through setPlayer or handleAudioStart, and cleared by the audio stop message.
     */
    MirrorPlayer mirrorPlayer;
    PlayerView playerView;
    Context context;

    /**
     * Set true just before a video render task is submitted, and false when the session's frames
     * are released.
     */
    boolean videoRendering;
    private AsyncTask videoRenderTask;
    /**
     * Filled by handleVideoFrame, and cleared on each new video start and on release.
     */
    volatile LinkedBlockingQueue<FrameBean> videoFrameQueue = new LinkedBlockingQueue<FrameBean>();
    /**
     * Running count of received video bytes, reported by getBytesReceived and reset to 0 when the
     * main thread handles a video start message.
     */
    long videoBytesReceived = 0;

    /**
     * Staging area for audio: bytes build up here until 1920 are present, then they are copied out
     * as one queued frame; a partial tail stays between calls until handleAudioStop clears it.
     */
    private ByteBuffer audioBuffer = ByteBuffer.allocate(1920);
    boolean audioRendering;
    private AsyncTask audioRenderTask;
    volatile LinkedBlockingQueue<byte[]> audioFrameQueue = new LinkedBlockingQueue<byte[]>();
    long audioBytesReceived = 0;

    /**
     * ID of the session whose video is being rendered, or null when there is none; stopRender and
     * releaseVideoFrame act only when their argument matches it.
     */
    private String videoSessionId = null;
    private String audioSessionId = null;
    private String realSessionId;
    private String urlId;
    private String sourceUid;
    private int plugin;
    private OnMirrorServerListener serverListener;

    /**
     * Set from desc in the constructor to 103 or 104, otherwise left at 0; copied into every
     * OutParameters and checked by the message handler.
     */
    int protocol;

    public MirrorSupport(Context context, String name, String desc) {
        super(context, name, desc);
        // The application context, not the one passed in, is stored; the message handler uses it
        // for toasts.
        this.context = context.getApplicationContext();

        // Any desc other than these two strings leaves protocol and plugin at 0.
        if ("YOUMI".equals(desc)) {
            this.protocol = 103;
            this.plugin = 1;
        } else if ("DINGDING".equals(desc)) {
            this.protocol = 104;
            this.plugin = 2;
        }
        // callback is an instance field, so it is initialized before this constructor body runs
        // even though it is declared further down; it is not null here.
        setCallback(this.callback);
    }

    public void setServerListener(OnMirrorServerListener serverListener) {
        this.serverListener = serverListener;
    }

    public void setAuthDomainType(Object... objects) {
        SinkLog.i(LOG_TAG, "setAuthSDKDomainType");
        OptionParameter param = createOptionParameter(20001, objects);
        this.setOption(param);
    }

    public void init(Object... objects) {
        SinkLog.i(LOG_TAG, "init");
        ActionParameter param = createActionParameter(10000, objects);
        this.performAction(param);
    }

    /**
     * mime 101 stores a MirrorPlayer and 102 a PlayerView; any other value is ignored, and an
     * object of the wrong type for the code throws ClassCastException.
     */
    public void setPlayer(Object o, int mime) {
        SinkLog.i(LOG_TAG, "setMirrorPlayer");
        switch (mime) {
            case 101:
                this.mirrorPlayer = (MirrorPlayer) o;
                break;
            case 102:
                this.playerView = (PlayerView) o;
                break;
        }
    }

    public void startSession(Object... params) {
        ActionParameter param = createActionParameter(10002, params);
        this.performAction(param);
    }

    public String getAuthDomain() {
        OptionParameter param = createOptionParameter(20000);
        Object o = this.getOption(param);
        return o == null ? null : o.toString();
    }

    /**
     * These values are copied into later start OutParameters; urlId may be overwritten by
     * handleVideoStart or handleAudioStart when they reuse a running MirrorPlayer.
     */
    public void setSessionInfo(String urlID, String uid, String realSessionId) {
        this.urlId = urlID;
        this.sourceUid = uid;
        this.realSessionId = realSessionId;
    }

    public void stopSession(Object... params) {
        ActionParameter param = createActionParameter(10003, params);
        this.performAction(param);
    }

    /**
     * The action request is sent before the local render task starts; 102 starts the video loop
     * and 101 the audio loop.
     */
    public void startRender(String sessionID, int mimeType) {
        SinkLog.i(LOG_TAG, "startRender");
        ActionParameter param = createActionParameter(10004, sessionID, mimeType);
        this.performAction(param);
        switch (mimeType) {
            case 102:
                startVideoRender();
                break;
            case 101:
                startAudioRender();
                break;
            default:
                SinkLog.i(LOG_TAG, "startRender ignore " + mimeType);
                break;
        }
    }

    /**
     * Only the stream's current session is stopped: a stale ID is logged and nothing is sent, so a
     * late stop cannot end a newer session.
     */
    public void stopRender(String sessionID, int mimeType) {
        switch (mimeType) {
            case 102:
                if (TextUtils.equals(videoSessionId, sessionID)) {
                    SinkLog.i(LOG_TAG, "stopRender " + sessionID);
                    ActionParameter param = createActionParameter(10005, sessionID, mimeType);
                    this.performAction(param);
                    releaseVideoFrame(sessionID);
                } else {
                    SinkLog.i(LOG_TAG, "stopRender ignore, unEqual session " + sessionID + "/" + videoSessionId);
                }
                break;
            case 101:
                if (TextUtils.equals(audioSessionId, sessionID)) {
                    SinkLog.i(LOG_TAG, "stopRender " + sessionID);
                    ActionParameter param = createActionParameter(10005, sessionID, mimeType);
                    this.performAction(param);
                    releaseAudioFrame(sessionID);
                } else {
                    SinkLog.i(LOG_TAG, "stopRender ignore, unEqual session " + sessionID + "/" + audioSessionId);
                }
                break;
        }
    }

    /**
     * Clears the render flag, cancels the task with interruption, empties the queue and forgets
     * the session, so the next start begins with no leftover frames.
     */
    private void releaseVideoFrame(String sessionID) {
        if (TextUtils.equals(videoSessionId, sessionID)) {
            SinkLog.i(LOG_TAG, "releaseVideoFrame " + sessionID);
            videoRendering = false;
            if (videoRenderTask != null) {
                videoRenderTask.cancel(true);
                videoRenderTask = null;
            }
            videoFrameQueue.clear();
            videoSessionId = null;
            SinkLog.i(LOG_TAG, "releaseVideoFrame end " + sessionID);
        } else {
            SinkLog.i(LOG_TAG, "releaseVideoFrame ignore, unEqual session " + sessionID + "/" + videoSessionId);
        }
    }

    private void releaseAudioFrame(String sessionID) {
        if (TextUtils.equals(audioSessionId, sessionID)) {
            SinkLog.i(LOG_TAG, "releaseAudioFrame");
            audioRendering = false;
            if (audioRenderTask != null) {
                audioRenderTask.cancel(true);
                audioRenderTask = null;
            }
            audioFrameQueue.clear();
            audioSessionId = null;
        } else {
            SinkLog.i(LOG_TAG, "mCurrentAudioSession ignore, unEqual session " + sessionID + "/" + audioSessionId);
        }
    }

    public void release() {
        SinkLog.i(LOG_TAG, "release");
        ActionParameter param = createActionParameter(10001);
        this.performAction(param);
    }

    /**
     * The varargs array itself becomes values, so a call with no extra arguments gives a
     * zero-length array.
     */
    public ActionParameter createActionParameter(int action, Object... params) {
        ActionParameter parameter = new ActionParameter();
        parameter.action = action;
        parameter.values = params;
        return parameter;
    }

    public OptionParameter createOptionParameter(int opt, Object... params) {
        OptionParameter parameter = new OptionParameter();
        parameter.option = opt;
        parameter.values = params;
        return parameter;
    }

    void notifyServerStart() {
        if (this.serverListener != null) {
            serverListener.onServerStart();
        }
    }

    /**
     * Only code 10000 is forwarded to the listener; other codes are just logged.
     */
    void notifyServerError(int errorCode) {
        SinkLog.i(LOG_TAG, "onError " + errorCode);
        switch (errorCode) {
            case 10000:
                if (this.serverListener != null) {
                    serverListener.onServerError(errorCode);
                }
                break;
        }
    }

    void notifyServerStop() {
        if (this.serverListener != null) {
            serverListener.onServerStop();
        }
    }

    private ICallback callback = new MirrorCallback(this);
    /**
     * Messages are handled on the main looper, so the player and dispatcher calls in
     * MirrorMessageHandler run on the main thread whichever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new MirrorMessageHandler(this));

    /**
     * Two paths. If a source UID is set and the business player view already holds a MirrorPlayer,
     * the session and URL IDs come from the current play info, the player starts protocol 103 and
     * rendering begins at once with no start dispatch. Otherwise the given session becomes current
     * and a start message is posted.
     */
    void handleVideoStart(String sessionID) {
        SinkLog.i(LOG_TAG, "onVideoStart " + sessionID);
        if (StringUtils.isValid(this.sourceUid)) {
            PlayerView playerView = BusinessManager.getInstance().getPlayerView();
            if (playerView != null) {
                Object player = playerView.getPlayer();
                if (player instanceof MirrorPlayer) {
                    videoSessionId = BusinessManager.getInstance().getPlayInfo().sessionID;
                    urlId = BusinessManager.getInstance().getPlayInfo().urlID;
                    ((MirrorPlayer) player).startProtocol(103);
                    setPlayer(playerView, 102);
                    startVideoRender();
                    return;
                }
            }
        }

        this.videoSessionId = sessionID;
        OutParameters outParameters = new OutParameters();
        outParameters.sessionID = sessionID;
        outParameters.urlID = this.urlId;
        outParameters.castType = 2;
        outParameters.mimeType = 102;
        outParameters.protocol = protocol;
        outParameters.plugin = plugin;
        outParameters.sourceUid = sourceUid;
        outParameters.realSessionID = this.realSessionId;

        // Frames queued before this start are dropped so the new session does not render them.
        if (videoFrameQueue != null) videoFrameQueue.clear();
        Message message = handler.obtainMessage(MSG_VIDEO_START, outParameters);
        message.sendToTarget();
    }

    /**
     * Same two paths as handleVideoStart, but the MirrorPlayer is looked for in the session's
     * audio player wrapper instead of the business player view.
     */
    void handleAudioStart(String sessionID) {
        SinkLog.i(LOG_TAG, "onAudioStart " + sessionID);
        if (StringUtils.isValid(this.sourceUid)) {
            AudioPlayerWrapper playerWrapper = Session.getInstanceOrInit().getAudioPlayerWrapper();
            if (playerWrapper != null) {
                Object player = playerWrapper.getPlayer();
                if (player instanceof MirrorPlayer) {
                    audioSessionId = playerWrapper.getPlayInfo().sessionID;
                    urlId = playerWrapper.getPlayInfo().urlID;

                    // Kept so the audio stop message can stop this player and clear the reference.
                    mirrorPlayer = (MirrorPlayer) player;
                    ((MirrorPlayer) player).startProtocol(103);
                    setPlayer(player, 101);
                    startAudioRender();
                    return;
                }
            }
        }

        this.audioSessionId = sessionID;
        OutParameters outParameters = new OutParameters();
        outParameters.sessionID = sessionID;
        outParameters.urlID = this.urlId;
        outParameters.castType = 2;
        outParameters.mimeType = 101;
        outParameters.protocol = protocol;
        outParameters.plugin = plugin;
        outParameters.sourceUid = sourceUid;
        outParameters.realSessionID = this.realSessionId;

        if (audioFrameQueue != null) {
            this.audioFrameQueue.clear();
        }
        Message message = handler.obtainMessage(MSG_AUDIO_START, outParameters);
        message.sendToTarget();
    }

    /**
     * args are the session ID, frame bytes, timestamp and an optional int; the session ID is not
     * checked against videoSessionId here.
     */
    void handleVideoFrame(Object... args) {
        String sessionID = (String) args[0];
        byte[] bytes = (byte[]) args[1];
        long ts = (long) args[2];
        int frameType = 0;
        if (args.length > 3) {
            frameType = (int) args[3];
        }

        if (this.handler == null) {
            SinkLog.i(LOG_TAG, "onReceiveVideoFrame ignore");
            return;
        }

        videoBytesReceived += bytes.length;
        // A positive fourth argument packs the frame size, with width in the high 16 bits and
        // height in the low 16; for example (1280 << 16) | 720 gives width 1280 and height 720.
        if (frameType > 0) {
            FrameBean frameBean = new FrameBean();
            frameBean.frame = bytes;
            frameBean.pts = ts;
            frameBean.frameType = 2;
            frameBean.width = frameType >> 16;
            frameBean.height = frameType & 0xFFFF;
            videoFrameQueue.offer(frameBean);
            return;
        } else {
            // split the frame at the third start code into two frames
            if (CodecUtils.getFrameType(bytes) == 7) {
                // A result of 0 means fewer than three start codes were found, so the buffer falls
                // through and is queued whole.
                int tail = findNalUnitOffset(bytes);
                if (tail > 0) {
                    byte[] head = new byte[tail];
                    System.arraycopy(bytes, 0, head, 0, head.length);
                    FrameBean frameBeanA = new FrameBean();
                    frameBeanA.frame = head;
                    frameBeanA.pts = ts;
                    frameBeanA.frameType = frameType;
                    videoFrameQueue.offer(frameBeanA);

                    int bodySize = bytes.length - tail;
                    byte[] body = new byte[bodySize];
                    System.arraycopy(bytes, tail, body, 0, body.length);
                    FrameBean frameBeanB = new FrameBean();
                    frameBeanB.frame = body;
                    frameBeanB.pts = ts;
                    frameBeanB.frameType = frameType;
                    videoFrameQueue.offer(frameBeanB);
                    return;
                }
            }
        }
        // Plain frames, and type-7 buffers that could not be split, are queued unchanged without
        // setting frameType.
        FrameBean frameBean = new FrameBean();
        frameBean.frame = bytes;
        frameBean.pts = ts;
        videoFrameQueue.offer(frameBean);
    }

    /**
     * Returns the offset of the third start code, or 0 if there is none.
     *
     * @param bytes
     * @return
     */
    private int findNalUnitOffset(byte[] bytes) {
        // isHead returns -1 when no start code begins at i; otherwise its value is added to i to
        // step past the code. The loop breaks on the third code with i still at that code's first
        // byte.
        int count = 0;
        int i = 0;
        while (i < bytes.length) {
            int headLength = CodecUtils.isHead(bytes, i);
            if (headLength == -1) {
                i++;
                continue;
            }
            count++;
            if (count == 3) break;
            i += headLength;
        }
        // Reaching the end means fewer than three codes were found, so 0 is returned and the whole
        // buffer is logged.
        if (i >= bytes.length) {
            i = 0;
            LeLog.w(LOG_TAG, "findIPosition failed \n" + Arrays.toString(bytes));
        }
        return i;
    }

    void handleAudioFrame(String sessionID, byte[] bytes) {
        if (this.handler == null) {
            SinkLog.i(LOG_TAG, "onReceiveAudioFrame ignore");
            return;
        }
        // Audio that arrives before startAudioRender or after release is dropped and not counted.
        if (!audioRendering) {
            SinkLog.i(LOG_TAG, "onReceiveAudioFrame,isStartAudio false");
            return;
        }

        audioBytesReceived += bytes.length;
        // Exceptions from buffering are logged and swallowed; the byte count above has already
        // been added.
        try {
            bufferAudioData(bytes);
        } catch (Exception e) {
            SinkLog.w(LOG_TAG, e);
        }
    }

    /**
     * The input is copied, then used to top up audioBuffer. With 1000 bytes staged (920 remaining)
     * and 5000 arriving: 920 bytes complete the first frame, frameCount = (5000 - 920) / 1920 = 2
     * frames come from offsets 920 and 2840, offset ends at 4760, and the last 240 bytes stay
     * staged.
     */
    private void bufferAudioData(byte[] audioData) {
        byte[] bytes = new byte[audioData.length];
        System.arraycopy(audioData, 0, bytes, 0, bytes.length);

        int remaining = audioBuffer.remaining();
        // Strict less-than: an input that exactly fills the buffer takes the else branch and is
        // emitted as a frame right away, with nothing left staged.
        if (bytes.length < remaining) {
            audioBuffer.put(bytes, 0, bytes.length);
        } else {
            int offset = remaining;
            audioBuffer.put(bytes, 0, offset);
            ((Buffer) audioBuffer).flip();

            byte[] frameBuffer = new byte[audioBuffer.capacity()];
            audioBuffer.get(frameBuffer);
            audioFrameQueue.offer(frameBuffer);
            ((Buffer) audioBuffer).clear();
            ((Buffer) audioBuffer).rewind();

            // Number of further whole 1920-byte frames left in the input after the first frame is
            // completed.
            int frameCount = (bytes.length - remaining) / audioBuffer.capacity();
            for (int i = 0; i < frameCount; i++, offset += 1920) {
                ((Buffer) audioBuffer).clear();
                ((Buffer) audioBuffer).rewind();
                audioBuffer.put(bytes, offset, 1920);
                ((Buffer) audioBuffer).flip();

                frameBuffer = new byte[audioBuffer.capacity()];
                audioBuffer.get(frameBuffer);
                audioFrameQueue.offer(frameBuffer);
                ((Buffer) audioBuffer).clear();
                ((Buffer) audioBuffer).rewind();
            }

            // A tail shorter than 1920 bytes is staged for the next call.
            if (offset < bytes.length)
                audioBuffer.put(bytes, offset, bytes.length - offset);
        }
    }

    /**
     * Any earlier task is cancelled and dropped before a new AudioRenderTask is submitted, and the
     * flag is set true before submission.
     */
    private void startAudioRender() {
        LeLog.i(LOG_TAG, "startAudioRender");
        if (audioRenderTask != null) {
            try {
                audioRenderTask.cancel(true);
            } catch (Exception e) {
                LeLog.w(LOG_TAG, e);
            }
            audioRenderTask = null;
        }
        audioRendering = true;
        this.audioRenderTask = AsyncManager.getInstance().exeRunnable(new AudioRenderTask(this), null);
    }

    private void startVideoRender() {
        LeLog.i(LOG_TAG, "startVideoRender");
        if (videoRenderTask != null) {
            try {
                videoRenderTask.cancel(true);
            } catch (Exception e) {
                LeLog.w(LOG_TAG, e);
            }
            videoRenderTask = null;
        }
        videoRendering = true;
        videoRenderTask = AsyncManager.getInstance().exeRunnable(new VideoRenderTask(this), null);
    }

    /**
     * Frames are released before the stop message is posted, so the queue is emptied and the
     * render task cancelled before the dispatcher hears of the stop; a null ID is ignored.
     */
    void handleVideoStop(String sessionID) {
        if (this.handler == null) {
            return;
        }
        if (sessionID == null) {
            SinkLog.i(LOG_TAG, "onVideoStop ignore, invalid session");
            return;
        }
        SinkLog.i(LOG_TAG, "onVideoStop " + sessionID);
        OutParameters outParameters = new OutParameters();
        outParameters.sessionID = sessionID;
        outParameters.castType = 2;
        outParameters.mimeType = 102;
        outParameters.protocol = this.protocol;
        outParameters.plugin = this.plugin;
        outParameters.stopReason = 1;

        releaseVideoFrame(sessionID);
        Message message = this.handler.obtainMessage(MSG_VIDEO_STOP, outParameters);
        message.sendToTarget();
    }

    final void handleAudioStop(String sessionID) {
        if (this.handler == null) {
            return;
        }
        if (sessionID == null) {
            SinkLog.i(LOG_TAG, "onAudioStop ignore, invalid session");
            return;
        }
        SinkLog.i(LOG_TAG, "onAudioStop " + sessionID);
        OutParameters outParameters = new OutParameters();
        outParameters.sessionID = sessionID;
        outParameters.castType = 2;
        outParameters.mimeType = 101;
        outParameters.protocol = protocol;
        outParameters.plugin = plugin;
        outParameters.stopReason = 1;

        releaseAudioFrame(sessionID);
        Message message = this.handler.obtainMessage(MSG_AUDIO_STOP, outParameters);
        message.sendToTarget();
        ((Buffer) audioBuffer).clear();
        ((Buffer) audioBuffer).rewind();
    }

    /**
     * Type 101 returns the audio count, 102 the video count, and any other type 0.
     */
    public long getBytesReceived(int type) {
        long n = 0;
        switch (type) {
            case 101:
                n = audioBytesReceived;
                break;
            case 102:
                n = videoBytesReceived;
                break;
        }
        return n;
    }
}
