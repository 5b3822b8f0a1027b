/*
 * One network interface of this device (ip, mac), as HostNameUtil.getDeviceInfoList gives
 * them for the device info report (ips and macs joined by BitmapViews.joinDeviceInfo).
 */
package com.hpplay.sdk.sink.bean;

public class PraDeviceInfo {
    public String ip;
    public String mac;
}
