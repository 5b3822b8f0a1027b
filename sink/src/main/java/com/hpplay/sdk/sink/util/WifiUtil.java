/*
 * Reads Wi-Fi scan results into WifiBean objects with duplicate networks removed, and maps a
 * frequency in MHz to its 802.11 channel number through a fixed table. Both methods are static and
 * stateless. getWifiList never returns null and gives an empty list when there are no results or
 * the call throws.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiUtil {
    private static final String TAG = "WifiUtil";

    public static List<WifiBean> getWifiList(Context context) {
        ArrayList<WifiBean> wifiList = new ArrayList<>();
        try {
            // getScanResults returns the results of the latest scan and does not start a new one.
            List<ScanResult> scanResults = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults();
            if (scanResults != null && scanResults.size() > 0) {
                HashMap seenKeys = new HashMap();
                for (int i = 0; i < scanResults.size(); i++) {
                    ScanResult scanResult = scanResults.get(i);
                    // Entries with an empty SSID, such as hidden networks, are skipped.
                    if (!scanResult.SSID.isEmpty()) {
                        // Networks are deduplicated by SSID plus capabilities string. Several
                        // access points of one network with the same security appear once, and the
                        // first in scan order is kept. The same SSID with different capabilities
                        // appears twice.
                        String key = scanResult.SSID + " " + scanResult.capabilities;
                        if (!seenKeys.containsKey(key)) {
                            seenKeys.put(key, i);
                            wifiList.add(new WifiBean(scanResult));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception in the middle of the loop keeps the beans already added.
            SinkLog.w(TAG, e);
        }
        return wifiList;
    }

    public static int getChannelByFrequency(int frequency) {
        int channel;
        // Only listed frequencies map to a channel, with no arithmetic fallback, so a value such
        // as 2413 or any 6 GHz frequency returns -1.
        switch (frequency) {
            // 2.4 GHz channels 1 to 13 follow (frequency - 2407) / 5; for example, 2437 gives
            // (2437 - 2407) / 5 = 6.
            case 2412:
                channel = 1;
                break;
            case 2417:
                channel = 2;
                break;
            case 2422:
                channel = 3;
                break;
            case 2427:
                channel = 4;
                break;
            case 2432:
                channel = 5;
                break;
            case 2437:
                channel = 6;
                break;
            case 2442:
            // These 5 GHz frequencies follow (frequency - 5000) / 5, so 5035 gives 7. Channels 7
            // to 12 can therefore come from either band, and the number alone does not tell which.
            case 5035:
                channel = 7;
                break;
            case 2447:
            case 5040:
                channel = 8;
                break;
            case 2452:
            case 5045:
                channel = 9;
                break;
            case 2457:
                channel = 10;
                break;
            case 2462:
            case 5055:
                channel = 11;
                break;
            case 2467:
            case 5060:
                channel = 12;
                break;
            case 2472:
                channel = 13;
                break;
            // 2484 is off the 5 MHz grid, so channel 14 is set directly.
            case 2484:
                channel = 14;
                break;
            // The 4.9 GHz entries follow (frequency - 4000) / 5; for example, 4915 gives 183.
            case 4915:
                channel = 183;
                break;
            case 4920:
                channel = 184;
                break;
            case 4925:
                channel = 185;
                break;
            case 4935:
                channel = 187;
                break;
            case 4940:
                channel = 188;
                break;
            case 4945:
                channel = 189;
                break;
            case 4960:
                channel = 192;
                break;
            case 4980:
                channel = 196;
                break;
            // From here on, the 5 GHz entries use (frequency - 5000) / 5: 5080 gives 16, 5180
            // gives 36 and 5825 gives 165.
            case 5080:
                channel = 16;
                break;
            case 5170:
                channel = 34;
                break;
            case 5180:
                channel = 36;
                break;
            case 5190:
                channel = 38;
                break;
            case 5200:
                channel = 40;
                break;
            case 5210:
                channel = 42;
                break;
            case 5220:
                channel = 44;
                break;
            case 5230:
                channel = 46;
                break;
            case 5240:
                channel = 48;
                break;
            case 5260:
                channel = 52;
                break;
            case 5280:
                channel = 56;
                break;
            case 5300:
                channel = 60;
                break;
            case 5320:
                channel = 64;
                break;
            case 5500:
                channel = 100;
                break;
            case 5520:
                channel = 104;
                break;
            case 5540:
                channel = 108;
                break;
            case 5560:
                channel = 112;
                break;
            case 5580:
                channel = 116;
                break;
            case 5600:
                channel = 120;
                break;
            case 5620:
                channel = 124;
                break;
            case 5640:
                channel = 128;
                break;
            case 5660:
                channel = 132;
                break;
            case 5680:
                channel = 136;
                break;
            case 5700:
                channel = 140;
                break;
            case 5745:
                channel = 149;
                break;
            case 5765:
                channel = 153;
                break;
            case 5785:
                channel = 157;
                break;
            case 5805:
                channel = 161;
                break;
            case 5825:
                channel = 165;
                break;
            default:
                channel = -1;
                break;
        }
        // An unmapped frequency is logged with the -1 result before that result is returned, and
        // callers have to treat -1 as unknown.
        if (channel == -1) {
            SinkLog.i(TAG, "getChannelByFrequency failed:  " + frequency + "/" + channel);
        }
        return channel;
    }
}
