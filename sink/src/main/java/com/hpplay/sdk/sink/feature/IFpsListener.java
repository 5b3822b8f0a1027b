/*
 * Host listener for the frame rate of the playing stream, kept in Session.fpsListener.
 */
package com.hpplay.sdk.sink.feature;

public interface IFpsListener {
}
