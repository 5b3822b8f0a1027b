/*
 * Host callback for decoded frames, kept in Session.frameCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface IFrameCallback {
}
