/*
 * Host callback told when the sink is ready to receive casts, kept in Session.castReadyCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface ICastReadyCallback {
}
