/*
 * Host callback for the screen rotation lock, kept in Session.rotateLockCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface IRotateLockCallback {
}
