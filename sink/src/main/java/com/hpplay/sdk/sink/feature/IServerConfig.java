/*
 * Host supplied server configuration, kept in Session.serverConfig.
 */
package com.hpplay.sdk.sink.feature;

public interface IServerConfig {
}
