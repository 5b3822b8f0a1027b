/*
 * When the player loader finishes, posts message 3 to the AudioPlayerWrapper's handler, carrying
 * the cast parameters and autoPlay as arg1 (1 or 0), so the follow-up runs on that handler's
 * thread.
 */
package com.hpplay.sdk.sink.business.player;

import android.os.Message;

import com.hpplay.sdk.sink.loader.LoadListener;
import com.hpplay.sdk.sink.protocol.OutParameters;

class LoadCallback implements LoadListener {
    final AudioPlayerWrapper wrapper;
    final OutParameters parameters;
    final boolean autoPlay;

    LoadCallback(AudioPlayerWrapper playerWrapper, OutParameters outParameters, boolean autoPlay) {
        wrapper = playerWrapper;
        parameters = outParameters;
        this.autoPlay = autoPlay;
    }

    @Override
    public void load(boolean switchPlayer) {
        if (switchPlayer) {
            // This changes the shared parameters object itself, so the handler sees playerChoice 2
            // in the message it receives.
            parameters.playerChoice = 2;
        }
        Message message = Message.obtain();
        message.what = AudioPlayerWrapper.MSG_PLAY;
        message.obj = parameters;
        message.arg1 = autoPlay ? 1 : 0;
        wrapper.handler.sendMessage(message);
    }
}
