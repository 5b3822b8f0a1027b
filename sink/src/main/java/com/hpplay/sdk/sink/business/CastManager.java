/*
 * The casts the sink knows: every cast started is kept in playInfoMap under its key until it
 * ends; playerManager holds the player front, the current cast and the casts interrupted by a
 * source change. Volume goes through the session's VolumeControl.
 */
package com.hpplay.sdk.sink.business;

import android.content.Context;

import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.VolumeControl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CastManager {
    public final Context context;
    public final Map<String, OutParameters> playInfoMap = new ConcurrentHashMap<>();
    public final PlayerManager playerManager;

    public CastManager(Context context) {
        this.context = context;
        playerManager = new PlayerManager(this);
    }

    public VolumeControl getVolumeController() {
        return Session.getInstance().getVolumeControl();
    }
}
