/*
 * The sink's configuration under the name the core code imports; it is config.SinkConfig.
 */
package com.hpplay.sdk.sink.core;

public class SinkConfig extends com.hpplay.sdk.sink.config.SinkConfig {
}
