/*
 * Told by an ILelinkPlayer when its media is prepared and ready to start.
 */
package com.hpplay.sdk.sink.player;

public interface OnPreparedListener {
    void onPrepared(ILelinkPlayer player);
}
