/*
 * Sink service helper built once by Session.getSinkServiceHelper; it holds no state of its own.
 */
package com.hpplay.sdk.sink.service;

public class SinkServiceHelper {
}
