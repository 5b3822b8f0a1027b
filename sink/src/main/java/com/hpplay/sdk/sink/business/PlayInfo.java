/*
 * A read-only view of the cast being played: its session and url ids and the position it was
 * started at or last seeked to (what a player falls back to after an error).
 */
package com.hpplay.sdk.sink.business;

import com.hpplay.sdk.sink.protocol.OutParameters;

public class PlayInfo {
    public final String sessionID;
    public final String urlID;
    private final OutParameters out;

    PlayInfo(OutParameters out) {
        this.out = out;
        sessionID = out.sessionID;
        urlID = out.urlID;
    }

    public int getPosition() {
        return out.position;
    }
}
