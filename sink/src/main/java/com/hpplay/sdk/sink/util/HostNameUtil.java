/*
 * Names and identifies this device: its host name, the platform type, the serial number (dsn)
 * and the ip/mac of each network interface.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.hpplay.sdk.sink.bean.PraDeviceInfo;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both lookups swallow failures: an exception while reading the setting is only logged, so the
 * method falls back to the model.
 */
public class HostNameUtil {
    private static final String TAG = "HostNameUtil";
    /** Platform types: a TV or box, and a phone or tablet. */
    static final int PLATFORM_TV = 1;
    static final int PLATFORM_MOBILE = 2;

    /** The device name set in the system settings, else the model. */
    public static String getHostName(Context context) {
        String name = null;
        try {
            name = Settings.Global.getString(context.getContentResolver(), "device_name");
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        // A null or empty setting gives Build.MODEL, so the result is never empty as long as the
        // model is set.
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static int getPlatformType() {
        Context context = BitmapViews.getContext();
        // With no context the result is -1, neither PLATFORM_TV nor PLATFORM_MOBILE, so callers
        // must handle a third value.
        if (context == null) {
            return -1;
        }
        // Only the leanback feature marks a TV; every other device with a context counts as
        // mobile.
        boolean tv = context.getPackageManager().hasSystemFeature("android.software.leanback");
        return tv ? PLATFORM_TV : PLATFORM_MOBILE;
    }

    @SuppressWarnings("deprecation")
    public static String getDsn() {
        return BitmapViews.formatSerial(Build.SERIAL);
    }

    public static List<PraDeviceInfo> getDeviceInfoList() {
        List<PraDeviceInfo> list = new ArrayList<>();
        try {
            // An exception anywhere in the walk ends it, but the entries gathered before it are
            // still returned, so the list may be partial or empty.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Unlike NetworkHelper.lookUpIp, interfaces that are down are not skipped here,
                // only loopback ones.
                if (ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Each IPv4 address makes its own entry, so an interface with two IPv4
                    // addresses gives two entries sharing one mac.
                    if (address instanceof Inet4Address) {
                        PraDeviceInfo info = new PraDeviceInfo();
                        info.ip = address.getHostAddress();
                        info.mac = DeviceIdUtil.toMac(ni.getHardwareAddress());
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        return list;
    }
}
