/*
 * Host callback for the parameters of a sender connection, kept in
 * Session.connectParameterCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface IConnectParameterCallback {
}
