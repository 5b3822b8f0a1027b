/*
 * Device capability helper built once by Session.getDeviceHelper; it holds no state of its own.
 */
package com.hpplay.sdk.sink.capability;

public class DeviceHelper {
}
