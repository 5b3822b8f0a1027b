/*
 * Told by an ILelinkPlayer about info events such as buffering start (701) and end (702).
 */
package com.hpplay.sdk.sink.player;

public interface OnInfoListener {
    boolean onInfo(ILelinkPlayer player, int what, int extra);
}
