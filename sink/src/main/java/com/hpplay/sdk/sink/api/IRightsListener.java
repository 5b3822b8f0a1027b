/*
 * Host listener for changes of the device's rights (ad-free, vip), kept in Session.rightsListener.
 */
package com.hpplay.sdk.sink.api;

public interface IRightsListener {
}
