/*
 * Host callback for the player activity's life cycle, kept in Session.playerActivityCallback.
 */
package com.hpplay.sdk.sink.playercontrol;

public interface IPlayerActivityCallback {
}
