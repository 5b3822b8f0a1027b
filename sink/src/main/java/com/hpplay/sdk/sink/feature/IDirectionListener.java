/*
 * Host listener for directed (QR) broadcast: ZenlerenHttpServer reports the ip of a sender that
 * followed the redirect url, with result 1 for success.
 */
package com.hpplay.sdk.sink.feature;

public interface IDirectionListener {
    void onBroadcastResult(int result, String ip, int type);
}
