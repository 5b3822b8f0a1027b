/*
 * Host listener for the mirror stream's transport delay, kept in
 * Session.mirrorTransportDelayListener.
 */
package com.hpplay.sdk.sink.api;

public interface IMirrorTransportDelayListener {
}
