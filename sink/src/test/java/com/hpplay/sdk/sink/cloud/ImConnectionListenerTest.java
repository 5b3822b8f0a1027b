/*
 * Calls onAuthCallback directly with two result codes and compares the session token before and
 * after. A changed token shows that cloud auth ran again. For code 1 the token must stay the same
 * even after the main looper is advanced 6 s and background work is given 500 ms; for code 2 a new
 * token must arrive.
 */
package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.store.Session;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The IM server's auth result code 2 makes the sink authenticate again; other codes do not. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionListenerTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void imAuthFailureRetriesCloudAuth() throws Exception {
        TestSink.start();
        Session session = Session.getInstanceOrInit();
        ImConnectionListener listener = new ImConnectionListener(PublicCastClient.getInstanceOrInit());
        // Captured before either callback so that a new auth shows up as a different string.
        String token = session.token;

        listener.onAuthCallback("{\"code\":1}");
        // Advancing 6 s runs any delayed retry, so an unchanged token below means none was
        // scheduled.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(token, session.token);

        listener.onAuthCallback("{\"code\":2}");
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The new token arrives off the main thread, so the test polls for it.
        TestSink.waitFor(() -> !token.equals(session.token));
        assertNotEquals(token, session.token);
    }
}
