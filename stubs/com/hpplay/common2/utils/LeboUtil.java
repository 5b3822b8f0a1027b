/*
 * Stand-in for the outside helper library's device id helpers: a local 64-bit uid and a hardware
 * id, both derived from the Android id and build fields (stable on one device), and wu, which
 * wakes a companion app by starting its service and sending its receiver action.
 */
package com.hpplay.common2.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hpplay.common2.log.LeLog;

public class LeboUtil {
    private static final String TAG = "LeboUtil";

    /** Positive number from the first 15 hex digits of the device fingerprint's MD5. */
    public static long getUid64(Context context) {
        return Long.parseLong(EncryptUtil.md5EncryData(deviceKey(context)).substring(0, 15), 16);
    }

    public static String getHID(Context context) {
        return EncryptUtil.md5EncryData("hid" + deviceKey(context));
    }

    public static void wu(Context context, String packageName, String serviceClass, String serviceAction, String receiverAction) {
        try {
            Intent service = new Intent(serviceAction);
            service.setClassName(packageName, serviceClass);
            context.startService(service);
        } catch (Exception e) {
            LeLog.w(TAG, "wu start service failed: " + e);
        }
        Intent broadcast = new Intent(receiverAction);
        broadcast.setPackage(packageName);
        context.sendBroadcast(broadcast);
    }

    private static String deviceKey(Context context) {
        return DeviceUtil.getAndroidID(context) + Build.MANUFACTURER + Build.MODEL + Build.BOARD;
    }
}
