/*
 * Render loop for mirror video: while the MirrorSupport keeps videoRendering set, takes FrameBean
 * entries from its videoFrameQueue in order and hands each to the MirrorPlayer held by its
 * PlayerView. A frame waits in the queue until such a player is there. Cancelling the task
 * (interrupt) or clearing the flag ends the loop.
 */
package com.hpplay.sdk.sink.support.mirror;

import com.hpplay.sdk.sink.business.player.PlayerView;
import com.hpplay.sdk.sink.mirror.FrameBean;
import com.hpplay.sdk.sink.player.MirrorPlayer;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.concurrent.TimeUnit;

class VideoRenderTask implements Runnable {
    final MirrorSupport support;

    VideoRenderTask(MirrorSupport mirrorSupport) {
        support = mirrorSupport;
    }

    @Override
    public void run() {
        SinkLog.i("MirrorSupport", "video render start");
        try {
            while (support.videoRendering && !Thread.currentThread().isInterrupted()) {
                PlayerView view = support.playerView;
                Object player = view == null ? null : view.getPlayer();
                if (!(player instanceof MirrorPlayer)) {
                    Thread.sleep(20);
                    continue;
                }
                FrameBean frame = support.videoFrameQueue.poll(100, TimeUnit.MILLISECONDS);
                if (frame != null) {
                    ((MirrorPlayer) player).renderVideo(frame);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        SinkLog.i("MirrorSupport", "video render end");
    }
}
