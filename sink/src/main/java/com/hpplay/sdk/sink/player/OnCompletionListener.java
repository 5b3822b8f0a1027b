/*
 * Told by an ILelinkPlayer when its media has played to the end.
 */
package com.hpplay.sdk.sink.player;

public interface OnCompletionListener {
    void onCompletion(ILelinkPlayer player);
}
