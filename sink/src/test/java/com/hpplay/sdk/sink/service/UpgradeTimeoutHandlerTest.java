/*
 * Starts the service and waits until the business config reports the dlnatp file valid. It then
 * deletes that file and the dccf file beside it and calls onTimeOut with status 2 and then 3 to
 * see which one downloads them again. A second test adds two timeout tasks under one id to
 * TimeOutCheckUtil and advances the main looper to show that only the later task runs.
 */
package com.hpplay.sdk.sink.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.cloud.BusinessConfigManager;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The upgrade check fires for statuses 1 and 3 only and fetches the business files again; a timeout added again replaces the pending one. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTimeoutHandlerTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void upgradeCheckRefetchesBusinessFiles() throws Exception {
        ServerBusiness business = TestSink.start();
        BusinessConfigManager config = BusinessConfigManager.getInstanceOrInit();
        TestSink.waitFor(config::isDlnatpValid);
        File dlnatp = new File(config.getDlnatpPath());
        // the synced copy and the download beside it
        assertTrue(dlnatp.delete());
        // Its result is not checked, so the test goes on whether or not the file existed.
        new File(dlnatp.getParent(), "dccf").delete();
        UpgradeTimeoutHandler handler = new UpgradeTimeoutHandler(business);

        // Status 2 must not refetch: after 500 ms and an idle looper the file is still missing.
        handler.onTimeOut("upgrade", 2);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(config.isDlnatpValid());

        handler.onTimeOut("upgrade", 3);
        // Status 3 starts the fetch, and the test polls until the file is valid again.
        TestSink.waitFor(config::isDlnatpValid);
        assertTrue(config.isDlnatpValid());
    }

    @Test
    public void taskAddedAgainReplacesThePendingOne() {
        List<String> results = new ArrayList<>();
        // Both tasks use the id "check", so the second addTask replaces this one.
        TimeOutCheckUtil.getInstance().addTask("check", 1000, (id, code) -> results.add("first " + code));
        TimeOutCheckUtil.getInstance().addTask("check", 2000, (id, code) -> results.add("second " + code));
        // At 1500 ms the first task's 1000 ms has passed, yet nothing ran, so it was removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of(), results);
        assertTrue(TimeOutCheckUtil.getInstance().hasTask("check"));
        // Another 1000 ms brings the time to 2500 ms, past the second task's 2000 ms, so that task
        // runs once, with code 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("second 3"), results);
    }
}
