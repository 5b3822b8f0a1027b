/*
 * One Wi-Fi network from a scan: BSSID, SSID, signal level and scan timestamp. Beans sort by
 * signal, strongest first.
 */
package com.hpplay.sdk.sink.util;

import android.net.wifi.ScanResult;

public class WifiBean implements Comparable<WifiBean> {
    public String wifiBSSID;
    public String wifiSSID;
    public int level;
    public long timestamp;

    public WifiBean(ScanResult scanResult) {
        wifiBSSID = scanResult.BSSID;
        wifiSSID = scanResult.SSID;
        level = scanResult.level;
        timestamp = scanResult.timestamp;
    }

    @Override
    public int compareTo(WifiBean other) {
        return Integer.compare(other.level, level);
    }
}
