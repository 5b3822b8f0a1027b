/*
 * Host callback told when the player's SurfaceView is shown, kept in
 * Session.surfaceViewShowCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface ISurfaceViewShowCallback {
}
