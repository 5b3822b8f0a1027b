/*
 * The sink's configuration under the name the upgrade/support code imports; it is
 * config.SinkConfig.
 */
package com.hpplay.sdk.sink.upgrade.support;

public class SinkConfig extends com.hpplay.sdk.sink.config.SinkConfig {
}
