/*
 * Told by an ILelinkPlayer when playback fails; returns true when the error was handled.
 */
package com.hpplay.sdk.sink.player;

public interface OnErrorListener {
    boolean onError(ILelinkPlayer player, int what, int extra);
}
