/*
 * Reacts to a finished seek on the PlayerView's player: it saves the new position under the cast
 * key and marks the seek done. It then forwards the event to the view's own listener and to the
 * session-wide media callback, and finally either re-pauses or resumes playback.
 */
package com.hpplay.sdk.sink.business.player;

import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.player.OnSeekCompleteListener;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class SeekCompleteListener implements OnSeekCompleteListener {
    final PlayerView view;

    SeekCompleteListener(PlayerView playerView) {
        view = playerView;
    }

    @Override
    public void onSeekComplete(ILelinkPlayer iZenlerenPlayer) {
        SinkLog.i("PlayerView", "onSeekComplete position: " + iZenlerenPlayer.getCurrentPosition());
        // The saved position is read from view.mediaPlayer, not from the player passed into this
        // callback.
        view.positionRecorder.savePosition(view.outParameters.getKey(), view.mediaPlayer.getCurrentPosition());
        view.seekCompleted = true;
        if (view.onSeekCompleteListener != null) {
            view.onSeekCompleteListener.onSeekComplete(iZenlerenPlayer);
        }
        if (view.hasPlayerCallback()) {
            Session.getInstanceOrInit().mediaPlayerCallback.onSeekComplete(view.outParameters.getKey(), iZenlerenPlayer.getCurrentPosition());
        }
        // Stay paused while the user is still dragging the progress bar
        if (view.dragging || view.pausedByUser) {
            SinkLog.i("PlayerView", "mSeekCompleteListener pause player because isDragging now");
            view.pause();
        } else {
            // Any other seek ends with playback running, even if the player was paused before the
            // seek began; pausedByUser keeps an explicit pause in place.
            view.start();
        }
    }
}
