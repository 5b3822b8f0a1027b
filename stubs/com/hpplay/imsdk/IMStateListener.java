/*
 * Stand-in for the IM SDK's connection state callback: connected, the server's login (auth)
 * answer as JSON with a "code" (1 accepted, 2 token refused), the connection dropped and must be
 * restarted, or connecting failed after the retries.
 */
package com.hpplay.imsdk;

public interface IMStateListener {

    void onConnectSuccess();

    void onAuthCallback(String authResult);

    void onRestart();

    void onConnectFailed();
}
