/*
 * The play speed the host set (Session.setPlaySpeed) and who set it (source).
 */
package com.hpplay.sdk.sink.bean;

public class PlayerSpeedSetting {
    public String source;
    public float playSpeed;

    public PlayerSpeedSetting(String source, float playSpeed) {
        this.source = source;
        this.playSpeed = playSpeed;
    }
}
