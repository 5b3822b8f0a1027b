/*
 * Handles playback errors reported to a PlayerView. It marks the player state as -1, restores the
 * position from the business PlayInfo and lets the view handle the error. It then posts a delayed
 * message 1 carrying what and extra to the view's handler. In some cases it first sets retryCount
 * to 3 and drops any queued message 1: mirror or unloaded-ad playback, or extra -5003 with a
 * stop-on-error capability.
 */
package com.hpplay.sdk.sink.business.player;

import android.os.Message;

import com.hpplay.sdk.sink.business.BusinessManager;
import com.hpplay.sdk.sink.business.PlayInfo;
import com.hpplay.sdk.sink.capability.SinkCapability;
import com.hpplay.sdk.sink.loader.PlayerLoader;
import com.hpplay.sdk.sink.player.ILelinkPlayer;
import com.hpplay.sdk.sink.player.OnErrorListener;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class PlayerErrorListener implements OnErrorListener {
    final PlayerView view;

    PlayerErrorListener(PlayerView playerView) {
        view = playerView;
    }

    @Override
    public boolean onError(ILelinkPlayer iZenlerenPlayer, int what, int extra) {
        SinkLog.w("PlayerView", "onError: what/extra: " + what + "/" + extra);
        // On devices matched by this SinkCapability check, what 8 with extra 0 is logged and
        // returned as unhandled (false), without touching state or posting anything.
        if (what == 8 && extra == 0 && SinkCapability.isTCLDevice(view.context)) {
            SinkLog.i("PlayerView", "onError TCLDevice ignore what：" + what + " extra：" + extra);
            return false;
        }
        view.playerState = -1;
        PlayInfo playInfo = BusinessManager.getInstance().getPlayInfo();
        if (playInfo != null) {
            int position = playInfo.getPosition();
            SinkLog.i("PlayerView", "onError position:" + position);
            // Only a positive stored position replaces outParameters.position, so a zero or
            // missing PlayInfo value keeps the current one.
            if (position > 0) {
                SinkLog.i("PlayerView", "onError reset currentPosition to PlayInfo position");
                view.outParameters.position = position;
            }
        }
        view.handleError();
        // Because queued error messages are removed here, the hasMessages check below always
        // posts a fresh message for these cases.
        if (view.outParameters.playerChoice == 3 || (view.outParameters.isAD && !PlayerLoader.isLoaded(view.context))) {
            SinkLog.w("PlayerView", "onError: mirror stop");
            view.retryCount = PlayerView.MAX_RETRY;
            view.handler.removeMessages(PlayerView.MSG_ERROR);
        }
        if (extra == -5003 && (SinkCapability.stopOnPlayError() || SinkCapability.stopOnDecodeError())) {
            SinkLog.w("PlayerView", "onError: play error");
            view.retryCount = PlayerView.MAX_RETRY;
            view.handler.removeMessages(PlayerView.MSG_ERROR);
        }
        // Post the error once unless one is already pending
        if (!view.handler.hasMessages(PlayerView.MSG_ERROR)) {
            // The 250 ms delay means repeated errors within that window collapse into the first
            // pending message, keeping its what/extra.
            Message message = view.handler.obtainMessage();
            message.what = PlayerView.MSG_ERROR;
            message.arg1 = what;
            message.arg2 = extra;
            view.handler.sendMessageDelayed(message, 250);
        }
        // Returning true reports the error to the player as handled.
        return true;
    }
}
