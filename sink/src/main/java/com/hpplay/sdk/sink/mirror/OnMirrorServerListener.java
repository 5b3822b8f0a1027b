/*
 * Told by a mirror plugin (through MirrorSupport) when its server has started, stopped or failed
 * (error 10000).
 */
package com.hpplay.sdk.sink.mirror;

public interface OnMirrorServerListener {
    void onServerStart();

    void onServerError(int error);

    void onServerStop();
}
