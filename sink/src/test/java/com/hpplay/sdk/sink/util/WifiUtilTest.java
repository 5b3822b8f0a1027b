/*
 * Feeds four scan results through Robolectric's WifiManager shadow into WifiUtil.getWifiList. The
 * entry with an empty SSID must be left out, and the two "home" entries must merge into one,
 * leaving two beans. The bean for "home" comes first and carries the BSSID of the first listed
 * "home" result. The test also checks frequency-to-channel conversion on the 2.4 GHz plan, where a
 * channel centre is 2412 + 5 × (n − 1) MHz.
 */
package com.hpplay.sdk.sink.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Wi-Fi list of the device report: one entry per network, hidden ones left out. */
@RunWith(RobolectricTestRunner.class)
public class WifiUtilTest {

    @Test
    public void scanResultsAreDeduplicatedAndSortedBySignal() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                result("home", "aa:00:00:00:00:01", "[WPA2]", -70),
                result("home", "aa:00:00:00:00:02", "[WPA2]", -40),
                result("", "aa:00:00:00:00:03", "[WPA2]", -30),
                result("cafe", "aa:00:00:00:00:04", "[ESS]", -50)));
        List<WifiBean> list = WifiUtil.getWifiList(context);
        assertEquals(2, list.size());
        // The kept "home" bean has the BSSID of the -70 result, the first of the pair, not the -40
        // one.
        assertEquals("aa:00:00:00:00:01", list.get(0).wifiBSSID);
        Collections.sort(list);
        // WifiBean's natural ordering, applied by Collections.sort, has to put cafe first.
        assertEquals("cafe", list.get(0).wifiSSID);
        // 2437 = 2412 + 5 × 5, so it is channel 6; 2413 is no channel centre and gives -1.
        assertEquals(6, WifiUtil.getChannelByFrequency(2437));
        assertEquals(-1, WifiUtil.getChannelByFrequency(2413));
    }

    /**
     * Sets only the four public fields the test needs; the rest of the ScanResult keeps its
     * defaults.
     */
    private static ScanResult result(String ssid, String bssid, String capabilities, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.capabilities = capabilities;
        r.level = level;
        return r;
    }
}
