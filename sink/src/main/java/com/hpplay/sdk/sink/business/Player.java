/*
 * The sink's player front. It opens a cast (music in an AudioPlayerWrapper, video and mirror
 * video in the player Activity hosting a PlayerView, started with the cast key), finds the player
 * of a cast by key, stops it and passes the vendor volume on. Its Dispatcher carries the sender's
 * play, pause, seek and stop commands to that player.
 */
package com.hpplay.sdk.sink.business;

import android.content.Intent;

import com.hpplay.sdk.sink.business.player.AudioPlayerWrapper;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.business.player.PlayerView;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.util.SinkLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Player {
    private static final String TAG = "Player";
    private final CastManager castManager;
    private final PlayerManager playerManager;
    private final Dispatcher dispatcher = new Dispatcher(this);
    final Map<String, AudioPlayerWrapper> audioPlayers = new ConcurrentHashMap<>();
    /** Key of the cast shown in the player Activity. */
    volatile String videoKey;

    Player(CastManager castManager, PlayerManager playerManager) {
        this.castManager = castManager;
        this.playerManager = playerManager;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /** Opens the cast: 101 audio in a wrapper, everything else in the player Activity. */
    void open(OutParameters out) {
        String key = out.getKey();
        playerManager.currentPlayInfo = out;
        if (out.mimeType == 101) {
            AudioPlayerWrapper old = audioPlayers.remove(key);
            if (old != null) {
                old.stop();
            }
            // one music cast at a time: the new one ends the others
            for (String other : audioPlayers.keySet()) {
                stop(other, false);
            }
            AudioPlayerWrapper wrapper = new AudioPlayerWrapper(castManager.context, out);
            audioPlayers.put(key, wrapper);
            SinkLog.i(TAG, "open music " + key);
            wrapper.start();
        } else {
            videoKey = key;
            SinkLog.i(TAG, "open video " + key);
            Intent intent = new Intent(castManager.context, PlayerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(PlayerActivity.KEY, key);
            castManager.context.startActivity(intent);
        }
    }

    /** The PlayerView showing the cast of this key, if any. */
    PlayerView videoOf(String key) {
        PlayerView view = BusinessManager.getInstance().getPlayerView();
        return view != null && key != null && key.equals(videoKey) ? view : null;
    }

    /**
     * Stops the cast of this key. interrupted keeps it in playInfoMap (a source change that may
     * give it back); otherwise it is forgotten.
     */
    public void stop(String key, boolean interrupted) {
        SinkLog.i(TAG, "stop " + key + " interrupted: " + interrupted);
        AudioPlayerWrapper wrapper = audioPlayers.remove(key);
        if (wrapper != null) {
            wrapper.stop();
        }
        PlayerView view = videoOf(key);
        if (view != null) {
            videoKey = null;
            view.stop();
        }
        if (!interrupted) {
            castManager.playInfoMap.remove(key);
        }
        OutParameters current = playerManager.currentPlayInfo;
        if (current != null && current.getKey().equals(key)) {
            playerManager.currentPlayInfo = null;
        }
    }

    /** Applies a vendor volume level (volume of maxVolume) to the player of this key. */
    public void updateVolume(String key, int maxVolume, int volume) {
        if (maxVolume <= 0) {
            return;
        }
        float level = Math.max(0f, Math.min(1f, (float) volume / maxVolume));
        AudioPlayerWrapper wrapper = audioPlayers.get(key);
        if (wrapper != null) {
            wrapper.setVolume(level);
        }
        PlayerView view = videoOf(key);
        if (view != null) {
            view.setVolume(level);
        }
    }
}
