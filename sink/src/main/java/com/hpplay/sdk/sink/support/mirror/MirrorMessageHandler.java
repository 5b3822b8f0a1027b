/*
 * Runs on the main looper for MirrorSupport's Handler and turns its posted start and stop messages
 * into dispatcher calls on the session's protocol server, each carrying the OutParameters built in
 * MirrorSupport. Codes 3 and 4 stop video and audio, and 5 and 6 start them.
 */
package com.hpplay.sdk.sink.support.mirror;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.BitmapViews;

/**
 * Holds the MirrorSupport whose package-private fields it clears and resets.
 */
class MirrorMessageHandler implements Handler.Callback {

    final MirrorSupport mirrorSupport;

    MirrorMessageHandler(MirrorSupport mirrorSupport) {
        this.mirrorSupport = mirrorSupport;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // Drops the PlayerView reference, then dispatches the stop with reason 1.
            case MirrorSupport.MSG_VIDEO_STOP:
                mirrorSupport.playerView = null;
                OutParameters outParameters = (OutParameters) message.obj;
                outParameters.stopReason = 1;
                Session.getInstanceOrInit().protocolHelper.protocolServer.getDispatcher().dispatchStop(outParameters);
                break;
            case MirrorSupport.MSG_AUDIO_STOP:
                // The audio player is stopped and its reference cleared before the stop is
                // dispatched.
                if (mirrorSupport.mirrorPlayer != null) {
                    mirrorSupport.mirrorPlayer.stop();
                    mirrorSupport.mirrorPlayer = null;
                }
                outParameters = (OutParameters) message.obj;
                outParameters.stopReason = 1;
                Session.getInstanceOrInit().protocolHelper.protocolServer.getDispatcher().dispatchStop(outParameters);
                break;
            case MirrorSupport.MSG_AUDIO_START:
                outParameters = (OutParameters) message.obj;
                Session.getInstanceOrInit().protocolHelper.protocolServer.getDispatcher().dispatchStart(outParameters);
                // The byte counter restarts only after the start has been dispatched.
                mirrorSupport.audioBytesReceived = 0;
                break;
            case MirrorSupport.MSG_VIDEO_START:
                outParameters = (OutParameters) message.obj;
                Session.getInstanceOrInit().protocolHelper.protocolServer.getDispatcher().dispatchStart(outParameters);
                mirrorSupport.videoBytesReceived = 0;
                // For protocol 103, a long toast is shown when BitmapViews reports environment 100
                // or 101; other values show nothing.
                if (mirrorSupport.protocol == 103) {
                    if (BitmapViews.getEnvironment() == 100) {
                        Toast.makeText(mirrorSupport.context, "游密测试环境", Toast.LENGTH_LONG).show();
                    } else if (BitmapViews.getEnvironment() == 101) {
                        Toast.makeText(mirrorSupport.context, "游密开发环境", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, per the
        // Handler.Callback contract.
        return false;
    }
}
