/*
 * Player for mirror casts, fed with frames instead of a URL. Video frames (H.264 Annex-B,
 * FrameBean) go into an android.media.MediaCodec decoder that draws on the display surface; a
 * buffer starting with an SPS is queued as codec config, and a frame carrying a new picture size
 * restarts the decoder. Audio frames (PCM 16-bit stereo 44.1 kHz) are written to an AudioTrack.
 * prepareAsync reports prepared at once (there is nothing to load); start/pause only gate
 * rendering; the position is the last frame's timestamp. resetMediaCodec drops the decoder so the
 * next stream (e.g. another meeting member) configures a fresh one. Decoding itself is the
 * device's part.
 */
package com.hpplay.sdk.sink.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hpplay.sdk.sink.mirror.CodecUtils;
import com.hpplay.sdk.sink.mirror.FrameBean;
import com.hpplay.sdk.sink.util.SinkLog;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Plays a mirror stream that is pushed to it frame by frame rather than loaded from a URL.
 * startProtocol opens the gates. renderVideo then feeds each H.264 buffer to a MediaCodec decoder
 * that draws straight onto the surface from setDisplay, and renderAudio writes PCM to an
 * AudioTrack created on the first buffer. codecLock serialises everything that touches codec and
 * surface, so frames, display changes, resetMediaCodec and stop never meet a half-built decoder.
 * The decoder is opened lazily and is dropped on a size change, a surface change, a decode failure
 * or stop, so the next frame reopens it with the current size and surface.
 */
public class MirrorPlayer implements ILelinkPlayer {
    private static final String TAG = "MirrorPlayer";
    private static final int SAMPLE_RATE = 44100;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Object codecLock = new Object();
    private MediaCodec codec;
    private Surface surface;
    private AudioTrack audioTrack;
    /**
     * Starting picture size for the decoder format. The first frame that carries a positive,
     * different size replaces it.
     */
    private int width = 1920;
    private int height = 1080;
    private int protocol;
    /**
     * playing gates both render methods. stopped only suppresses a pending onPrepared, and only
     * startProtocol clears it again.
     */
    private volatile boolean playing;
    private volatile boolean stopped;
    /**
     * Timestamp in microseconds of the last video frame handed to the decoder, read by
     * getCurrentPosition.
     */
    private volatile long lastPtsUs;
    /**
     * Kept so that an AudioTrack created later, on the first audio buffer, starts at the volume
     * last set.
     */
    private float volume = 1f;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;

    /**
     * Clears stopped and sets playing, so frames render from here on even before start() is
     * called.
     */
    public void startProtocol(int protocol) {
        SinkLog.i(TAG, "startProtocol " + protocol);
        this.protocol = protocol;
        stopped = false;
        playing = true;
    }

    public void renderVideo(FrameBean frameBean) {
        if (frameBean == null || frameBean.frame == null || !playing) {
            return;
        }
        synchronized (codecLock) {
            // A frame with width or height 0 keeps the current size. A different positive size,
            // e.g. 1280x720 after 1920x1080, drops the decoder so that it is rebuilt with the new
            // format below.
            if (frameBean.width > 0 && frameBean.height > 0
                    && (frameBean.width != width || frameBean.height != height)) {
                width = frameBean.width;
                height = frameBean.height;
                releaseCodec();
            }
            // With no surface openCodec fails, and the frame is dropped until setDisplay provides
            // one.
            if (codec == null && !openCodec()) {
                return;
            }
            try {
                // Waits up to 10 ms for a free input buffer. If none frees up, the frame is
                // skipped rather than queued for later.
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    buffer.clear();
                    // A frame larger than the input buffer throws here and lands in the catch,
                    // which drops the decoder.
                    buffer.put(frameBean.frame);
                    // NAL type 7 (SPS) marks a parameter-set buffer. It must be flagged as codec
                    // config rather than decoded as a picture.
                    int flags = CodecUtils.getFrameType(frameBean.frame) == 7 ? MediaCodec.BUFFER_FLAG_CODEC_CONFIG : 0;
                    codec.queueInputBuffer(index, 0, frameBean.frame.length, frameBean.pts, flags);
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int out;
                // Drains all ready output without waiting, and true renders each buffer onto the
                // surface. Negative results, such as try-again or a format change, end the loop
                // for this frame.
                while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                    codec.releaseOutputBuffer(out, true);
                }
                // Updated even when no input buffer was free, so the position follows the incoming
                // stream rather than what was decoded.
                lastPtsUs = frameBean.pts;
            } catch (Exception e) {
                SinkLog.w(TAG, "renderVideo " + e);
                // Any decoder error discards the decoder, and the next frame opens a fresh one.
                releaseCodec();
            }
        }
    }

    public void renderAudio(byte[] pcm) {
        if (pcm == null || !playing) {
            return;
        }
        try {
            if (audioTrack == null) {
                int min = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                // Stream mode with a buffer of at least four input buffers' worth. For example,
                // 4096-byte buffers ask for 16384 bytes unless the device minimum is larger.
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, pcm.length * 4), AudioTrack.MODE_STREAM);
                audioTrack.setStereoVolume(volume, volume);
                audioTrack.play();
            }
            // A failure here is only logged, and the next buffer tries again with the same track.
            audioTrack.write(pcm, 0, pcm.length);
        } catch (Exception e) {
            SinkLog.w(TAG, "renderAudio " + e);
        }
    }

    /**
     * Used when the stream's source changes, so the next frame configures a new decoder.
     */
    public void resetMediaCodec() {
        SinkLog.i(TAG, "resetMediaCodec");
        synchronized (codecLock) {
            releaseCodec();
        }
    }

    /**
     * Caller holds codecLock. On failure codec stays null, and the error listener gets what 1,
     * extra -5003 on the main thread.
     */
    private boolean openCodec() {
        if (surface == null) {
            return false;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, surface, null, 0);
            codec.start();
            return true;
        } catch (Exception e) {
            SinkLog.w(TAG, "openCodec " + e);
            codec = null;
            if (errorListener != null) {
                mainHandler.post(() -> errorListener.onError(this, 1, -5003));
            }
            return false;
        }
    }

    private void releaseCodec() {
        if (codec != null) {
            try {
                // stop can throw when the codec is already in an error state. release still has to
                // run so that the decoder is freed.
                codec.stop();
            } catch (Exception e) {
                SinkLog.w(TAG, "codec stop " + e);
            }
            codec.release();
            codec = null;
        }
    }

    @Override
    public void setDataSource(Context context, String url, Map<String, String> headers) {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        synchronized (codecLock) {
            // The decoder is bound to the surface it was configured with, so a new or cleared
            // surface forces a rebuild on the next frame.
            surface = holder == null ? null : holder.getSurface();
            releaseCodec();
        }
    }

    @Override
    public void prepareAsync() {
        // Reported on the main thread. A stop before the post runs suppresses it, and because only
        // startProtocol clears stopped, prepareAsync after stop never reports.
        mainHandler.post(() -> {
            if (preparedListener != null && !stopped) {
                preparedListener.onPrepared(this);
            }
        });
    }

    @Override
    public void start() {
        // Only reopens the render gate and resumes audio. Frames that arrived while paused were
        // dropped, not buffered.
        playing = true;
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    @Override
    public void pause() {
        playing = false;
        if (audioTrack != null) {
            audioTrack.pause();
        }
    }

    @Override
    public void stop() {
        SinkLog.i(TAG, "stop protocol " + protocol);
        // playing is cleared first, so render calls arriving now return before they touch the
        // decoder or the track.
        playing = false;
        stopped = true;
        synchronized (codecLock) {
            releaseCodec();
        }
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception e) {
                SinkLog.w(TAG, "audio stop " + e);
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Converts microseconds to milliseconds, e.g. a last pts of 2500000 gives 2500.
        return (int) (lastPtsUs / 1000);
    }

    @Override
    public void setVolume(float left, float right) {
        // Only the left value is kept, and a track created later gets it on both channels.
        volume = left;
        if (audioTrack != null) {
            audioTrack.setStereoVolume(left, right);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }
}
