/*
 * Told by an ILelinkPlayer when a seek has finished.
 */
package com.hpplay.sdk.sink.player;

public interface OnSeekCompleteListener {
    void onSeekComplete(ILelinkPlayer player);
}
