/*
 * Player state of the CastManager: the player front (Player), the cast shown now and the casts
 * stopped by a source change (interruptedMap, by key).
 */
package com.hpplay.sdk.sink.business;

import com.hpplay.sdk.sink.protocol.OutParameters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerManager {
    public final Player player;
    public final Map<String, OutParameters> interruptedMap = new ConcurrentHashMap<>();
    public volatile OutParameters currentPlayInfo;

    PlayerManager(CastManager castManager) {
        player = new Player(castManager, this);
    }
}
