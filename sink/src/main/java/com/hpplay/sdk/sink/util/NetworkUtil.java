/*
 * Wi-Fi facts of the current connection (BSSID, SSID) read from WifiManager and cached until
 * reset, plus the NetworkBean the host app may supply. The getters give "" when there is no
 * Wi-Fi information.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.hpplay.sdk.sink.feature.NetworkBean;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    private static NetworkBean networkBean;
    private static String bssid;
    private static String ssid;

    public static NetworkBean getNetworkBean() {
        return networkBean;
    }

    /** Drops the cached Wi-Fi facts so the next call reads them again. */
    public static synchronized void reset() {
        bssid = null;
        ssid = null;
    }

    public static String getBssid(Context context) {
        return getWifiBssid(context);
    }

    public static synchronized String getWifiBssid(Context context) {
        if (bssid == null) {
            WifiInfo info = getWifiInfo(context);
            bssid = info == null || info.getBSSID() == null ? "" : info.getBSSID();
        }
        return bssid;
    }

    public static synchronized String getWifiSsid(Context context) {
        if (ssid == null) {
            WifiInfo info = getWifiInfo(context);
            String s = info == null || info.getSSID() == null ? "" : info.getSSID();
            // WifiManager quotes a UTF-8 SSID
            if (s.length() > 1 && s.startsWith("\"") && s.endsWith("\"")) {
                s = s.substring(1, s.length() - 1);
            }
            ssid = s;
        }
        return ssid;
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager == null ? null : wifiManager.getConnectionInfo();
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return null;
        }
    }
}
