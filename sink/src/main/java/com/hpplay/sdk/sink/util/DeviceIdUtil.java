/*
 * This device's mac (of the interface that carries its ip, else the first one with a hardware
 * address) and a stable device id (the Android id, else the mac without separators).
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceIdUtil {
    private static final String TAG = "DeviceIdUtil";
    /**
     * The MAC is cached once it is found. An empty lookup is not cached, so the next call tries
     * again.
     */
    private static String mac;

    /**
     * The method is synchronized so that concurrent first calls do not each scan the interfaces.
     * The context is not used.
     */
    public static synchronized String getMac(Context context) {
        if (TextUtils.isEmpty(mac)) {
            mac = lookUpMac();
        }
        return mac;
    }

    public static String getDeviceId(Context context) {
        String id = BitmapViews.getAndroidId(context);
        // The fallback strips the colons, so aa:bb:cc:dd:ee:ff gives aabbccddeeff. It is "" when
        // neither an Android id nor a MAC is found.
        return TextUtils.isEmpty(id) ? getMac(context).replace(":", "") : id;
    }

    static String toMac(byte[] address) {
        // Loopback and virtual interfaces have no hardware address, so they yield "" here and
        // lookUpMac skips them.
        if (address == null || address.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * An interface that is up and has an address wins at once. Otherwise the first interface with
     * a MAC is used. An exception returns whatever was found so far.
     */
    private static String lookUpMac() {
        String first = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String m = toMac(ni.getHardwareAddress());
                if (ni.isLoopback() || m.isEmpty()) {
                    continue;
                }
                if (ni.isUp() && ni.getInetAddresses().hasMoreElements()) {
                    return m;
                }
                if (first.isEmpty()) {
                    first = m;
                }
            }
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        return first;
    }
}
