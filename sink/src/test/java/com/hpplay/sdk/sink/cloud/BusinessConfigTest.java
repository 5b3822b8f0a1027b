package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/** After auth the business config's dlnatp file is downloaded and answered from. */
@RunWith(RobolectricTestRunner.class)
public class BusinessConfigTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void dlnatpFileIsDownloaded() throws Exception {
        TestSink.start();
        BusinessConfigManager config = BusinessConfigManager.getInstanceOrInit();
        // The download runs after auth in the background, so the test waits on the looper.
        TestSink.waitFor(config::isDlnatpValid);
        assertTrue(config.isDlnatpValid());
        assertEquals("{\"ver\":\"1\",\"players\":[]}", new String(Files.readAllBytes(Paths.get(config.getDlnatpPath()))));
        assertEquals(1, config.getDlnatpEnable());
    }
}
