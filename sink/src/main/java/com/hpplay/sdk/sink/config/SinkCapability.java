/*
 * The device capability checks under the name the config code imports; it is
 * capability.SinkCapability.
 */
package com.hpplay.sdk.sink.config;

public class SinkCapability extends com.hpplay.sdk.sink.capability.SinkCapability {
}
