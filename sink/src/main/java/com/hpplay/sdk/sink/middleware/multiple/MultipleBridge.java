/*
 * Bridge of the multi-screen cast middleware, built by Session.getMultipleBridge and dropped by
 * releaseMultiple; it holds no state of its own.
 */
package com.hpplay.sdk.sink.middleware.multiple;

public class MultipleBridge {
}
