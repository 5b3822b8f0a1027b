/*
 * Host callback for the lock switch state, kept in Session.lockSwitchCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface ILockSwitchCallback {
}
