/*
 * Host callback for lag seen while casting, kept in Session.castLagCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface ICastLagCallback {
}
