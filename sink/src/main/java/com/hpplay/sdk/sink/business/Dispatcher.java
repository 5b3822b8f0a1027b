/*
 * Carries a sender's commands for one cast (play, pause, seek to out.position, stop) to the player
 * of that cast: its AudioPlayerWrapper for music, the PlayerView for video.
 */
package com.hpplay.sdk.sink.business;

import com.hpplay.sdk.sink.business.player.AudioPlayerWrapper;
import com.hpplay.sdk.sink.business.player.PlayerView;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.util.SinkLog;

/**
 * Each command looks up the cast key in both of the Player's homes: the music wrappers in
 * audioPlayers and the shown PlayerView through videoOf. It then acts on whichever is found, so a
 * key with neither is only logged. Stop is handed whole to Player.stop.
 */
public class Dispatcher {
    private static final String TAG = "Dispatcher";
    private final Player player;

    Dispatcher(Player player) {
        this.player = player;
    }

    public void play(OutParameters out) {
        SinkLog.i(TAG, "play " + out.getKey());
        AudioPlayerWrapper wrapper = player.audioPlayers.get(out.getKey());
        if (wrapper != null) {
            wrapper.start();
        }
        // videoOf gives the view only when this key is the one shown in the player Activity, so a
        // command for another cast leaves the playing video alone.
        PlayerView view = player.videoOf(out.getKey());
        if (view != null) {
            view.start();
        }
    }

    public void pause(OutParameters out) {
        SinkLog.i(TAG, "pause " + out.getKey());
        AudioPlayerWrapper wrapper = player.audioPlayers.get(out.getKey());
        if (wrapper != null) {
            wrapper.pause();
        }
        PlayerView view = player.videoOf(out.getKey());
        if (view != null) {
            view.pauseByUser();
        }
    }

    public void seek(OutParameters out) {
        SinkLog.i(TAG, "seek " + out.getKey() + " to " + out.position);
        AudioPlayerWrapper wrapper = player.audioPlayers.get(out.getKey());
        if (wrapper != null) {
            wrapper.seekTo(out.position);
        }
        PlayerView view = player.videoOf(out.getKey());
        if (view != null) {
            view.seekTo(out.position);
        }
    }

    public void stop(OutParameters out) {
        SinkLog.i(TAG, "stop " + out.getKey() + " reason " + out.stopReason);
        // With interrupted false the cast is also dropped from playInfoMap, and currentPlayInfo is
        // cleared when it is this cast.
        player.stop(out.getKey(), false);
    }
}
