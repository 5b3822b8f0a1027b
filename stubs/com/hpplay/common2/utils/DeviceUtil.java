/*
 * Stand-in for the outside helper library's device identifiers: telephony device id, CPU serial
 * from /proc/cpuinfo, the build serial and the Android id. A value the device does not give is
 * returned as an empty string.
 */
package com.hpplay.common2.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;

public class DeviceUtil {

    public static String getAndroidDeviceID(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            // no telephony or no permission to read it
            return "";
        }
    }

    /** The "Serial" line of /proc/cpuinfo. */
    public static String getCPUSerial() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    int i = line.indexOf(':');
                    return i < 0 ? "" : line.substring(i + 1).trim();
                }
            }
        } catch (Exception e) {
            // not readable on this device
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getAndroidSerial() {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
