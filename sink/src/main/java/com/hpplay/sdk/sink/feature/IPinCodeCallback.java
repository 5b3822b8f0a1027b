/*
 * Host callback for the pin code of the sink, kept in Session.pinCodeCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface IPinCodeCallback {
}
