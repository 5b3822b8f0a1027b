/*
 * Stand-in for the IM SDK's message callback: every message relayed to this client arrives here
 * with its numeric action code and its text payload.
 */
package com.hpplay.imsdk;

public interface IMMessageListener {

    void onMsg(long action, String msg);
}
