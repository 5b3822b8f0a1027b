/*
 * Stand-in for the IM SDK's connection state callback under its second name; the same callback as
 * IMStateListener.
 */
package com.hpplay.imsdk;

public interface IMConnectListener extends IMStateListener {
}
