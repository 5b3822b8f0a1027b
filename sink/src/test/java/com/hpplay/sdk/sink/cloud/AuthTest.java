package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.service.ServerTaskManager;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A good auth reply sets and caches the service roots and switches; its follow-ups store their answers. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void authReplySetsRootsSwitchesAndFollowUps() throws Exception {
        // Both follow-ups must finish before the checks: the position context in preferences and a
        // session time above zero.
        Session session = TestSink.startAuth("10000",
                () -> !positionContext().isEmpty() && Session.getInstanceOrInit().sessionTime > 0);
        String root = "http://127.0.0.1:" + TestSink.cloud.getPort();
        assertEquals(1, ServerTaskManager.getInstance().getAuthState());
        // The URL is the assertion message, so a failure shows which root it got.
        assertTrue(ApiUrls.dataReportUrl, ApiUrls.dataReportUrl.startsWith(root));
        assertEquals("1", session.getCloudAs().switchVer);
        assertFalse(Preference.getInstance().getSwitchData().isEmpty());
        assertFalse(session.getAuthSDK().authDenied);
        // resource position follow-up (TPSX entry of the cloud's data file)
        assertEquals("Cast from your phone to this TV", positionContext());
        // QR info follow-up
        assertTrue(session.sessionTime > 0);
    }

    @Test
    public void cachedRootsAndSwitchesAreRestored() throws Exception {
        Session session = TestSink.startAuth("10000", () -> ServerTaskManager.getInstance().getAuthState() == 1);
        String reportUrl = ApiUrls.dataReportUrl;
        // Clearing the URL and releasing the switch state first means both values can only come
        // back from readCacheData.
        ApiUrls.dataReportUrl = "";
        session.getCloudAs().release();
        session.getAuthSDK().readCacheData();
        assertEquals(reportUrl, ApiUrls.dataReportUrl);
        assertEquals("1", session.getCloudAs().switchVer);
    }

    /**
     * Reads the sink's preference file directly. A missing entry gives "", so isEmpty means the
     * follow-up has not stored it yet.
     */
    private static String positionContext() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("hpplay_sink_preference", 0)
                .getString("sdk_position_context", "");
    }
}
