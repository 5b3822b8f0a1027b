package com.hpplay.sdk.sink.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.cloud.BusinessConfigManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** The upgrade check fires for statuses 1 and 3 only and fetches the business files again. */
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
        new File(dlnatp.getParent(), "dccf").delete();
        UpgradeTimeoutHandler handler = new UpgradeTimeoutHandler(business);

        handler.onTimeOut("upgrade", 2);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse(config.isDlnatpValid());

        handler.onTimeOut("upgrade", 3);
        TestSink.waitFor(config::isDlnatpValid);
        assertTrue(config.isDlnatpValid());
    }
}
