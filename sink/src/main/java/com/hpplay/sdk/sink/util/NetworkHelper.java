/*
 * Looks up this device's IPv4 address on its network interfaces and keeps it until refresh;
 * tells whether a network is connected.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkHelper {
    private static final String TAG = "NetworkHelper";
    /**
     * Null or "" both mean the address is not known yet.
     */
    private String ipAddress;

    public synchronized String getIpAddress(Context context) {
        // lookUpIp gives "" when nothing is found, so each call looks up again until an address
        // appears; once found, the cached value is kept until refresh.
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = lookUpIp();
        }
        return ipAddress;
    }

    public synchronized void refresh(Context context) {
        // Replaces the cache even with "", which makes the next getIpAddress look up again.
        ipAddress = lookUpIp();
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // No connectivity service or no active network both count as not connected.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return false;
        }
    }

    /** The first non-loopback IPv4 address of an interface that is up; "" when there is none. */
    static String lookUpIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback are skipped before their addresses are
                // read.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The first match in the system's interface order wins, so with Wi-Fi and
                    // Ethernet both up either may be returned.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the walk falls through to "".
            SinkLog.w(TAG, e);
        }
        return "";
    }
}
