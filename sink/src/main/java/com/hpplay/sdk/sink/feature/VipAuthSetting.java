/*
 * Result of the vip auth request (VipAuthSDK): the uuid and ssid from the reply's data object.
 * ADRequest uses them as the device identity for ad requests.
 */
package com.hpplay.sdk.sink.feature;

public class VipAuthSetting {
    public String uuid;
    public String ssid;
}
