/*
 * Frame dispatcher of the middleware, built by Session.getFrameDispatcher once ApiSupport finds
 * this class at runtime; it holds no state of its own.
 */
package com.hpplay.sdk.sink.middleware;

public class FrameDispatcher {
}
