/*
 * Starts the sink through TestSink, casts a URL to it through CloudCastListener, then sends vendor
 * broadcasts through the Robolectric application and checks how the player manager reacts. After a
 * volume reply broadcast, a command on the cast's sid has to come out as a volume control
 * broadcast. A source status of -1 has to clear the current play info. The cast's key has to stay
 * in both the interrupted map and the cast manager's play info map.
 */
package com.hpplay.sdk.sink.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.bean.cloud.NetCastCommandBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastUrlBean;
import com.hpplay.sdk.sink.protocol.OutParameters;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Vendor source-change and volume broadcasts act on the cast the sink plays. */
@RunWith(RobolectricTestRunner.class)
public class VendorBroadcastTest {

    /**
     * As a ClassRule ExternalResource, this is set up once before the first test of the class and
     * torn down after the last.
     */
    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void sourceChangeInterruptsAndVolumeGoesThroughVendor() throws Exception {
        ServerBusiness business = TestSink.start();
        CloudCastListener listener = new CloudCastListener(business);
        NetCastUrlBean cast = new NetCastUrlBean();
        cast.sid = "s1";
        cast.suid = "phone1";
        cast.uri = "u1";
        cast.url = "http://127.0.0.1/v.mp4";
        listener.onReceiveUrlCast(cast);
        // Playback starts asynchronously, so the test polls until the play info appears; out keeps
        // it because the source change later clears the field.
        TestSink.waitFor(() -> business.castManager.playerManager.currentPlayInfo != null);
        OutParameters out = business.castManager.playerManager.currentPlayInfo;

        // the vendor reports its volume: later volume commands go to the vendor
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.multiscreen.volumereply")
                .putExtra("volume", 30).putExtra("maxVolume", 100));
        // Robolectric delivers sendBroadcast on the main looper, so idling it runs the vendor
        // receiver before the volume command is sent.
        ShadowLooper.idleMainLooper();
        NetCastCommandBean up = new NetCastCommandBean();
        up.sid = "s1";
        // The command uses the cast's sid s1, so it targets the cast that is playing.
        up.st = "6";
        listener.onReceiveCommend(up);
        // Robolectric records every broadcast the application sent; the first one with the volume
        // control action is taken.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.multiscreen.volumecontrol".equals(i.getAction())).findFirst().orElse(null);
        assertEquals(1, sent.getIntExtra("directory", -1));

        // the TV switches to another source: the cast is stopped but kept as interrupted
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tcl.storage.source").putExtra("STATUS", -1));
        TestSink.waitFor(() -> business.castManager.playerManager.currentPlayInfo == null);
        assertNull(business.castManager.playerManager.currentPlayInfo);
        // Both checks use the key captured before the stop, since currentPlayInfo is null by now.
        assertTrue(business.castManager.playerManager.interruptedMap.containsKey(out.getKey()));
        assertTrue(business.castManager.playInfoMap.containsKey(out.getKey()));
    }
}
