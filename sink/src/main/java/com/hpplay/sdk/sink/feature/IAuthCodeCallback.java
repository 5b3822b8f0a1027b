/*
 * Host callback for the auth code of the sink, kept in Session.authCodeCallback.
 */
package com.hpplay.sdk.sink.feature;

public interface IAuthCodeCallback {
}
