/*
 * Render loop for mirror audio: while the MirrorSupport keeps audioRendering set, takes the
 * 1920-byte PCM frames from its audioFrameQueue in order and writes each to its MirrorPlayer. A
 * frame waits in the queue until the player is set. Cancelling the task (interrupt) or clearing
 * the flag ends the loop.
 */
package com.hpplay.sdk.sink.support.mirror;

import com.hpplay.sdk.sink.player.MirrorPlayer;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.concurrent.TimeUnit;

class AudioRenderTask implements Runnable {
    final MirrorSupport support;

    AudioRenderTask(MirrorSupport mirrorSupport) {
        support = mirrorSupport;
    }

    @Override
    public void run() {
        SinkLog.i("MirrorSupport", "audio render start");
        try {
            while (support.audioRendering && !Thread.currentThread().isInterrupted()) {
                MirrorPlayer player = support.mirrorPlayer;
                if (player == null) {
                    Thread.sleep(20);
                    continue;
                }
                byte[] frame = support.audioFrameQueue.poll(100, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    player.renderAudio(frame);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        SinkLog.i("MirrorSupport", "audio render end");
    }
}
