/*
 * Marker of the player active-control feature: Session builds a PlayerActiveControl only when
 * this interface is found at runtime.
 */
package com.hpplay.sdk.sink.playercontrol;

public interface IPlayerActiveControl {
}
