/*
 * Sink capability helper built once by Session.getSinkHelper; it holds no state of its own.
 */
package com.hpplay.sdk.sink.capability;

public class SinkHelper {
}
