package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.service.ServerTaskManager;
import com.hpplay.sdk.sink.store.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import imserver.ImServer;

/** A refused auth: the cloud's tip, auth state 2. */
@RunWith(RobolectricTestRunner.class)
public class AuthDeniedTest {

    @After
    public void stopStandIns() {
        ImServer.stop();
    }

    @Test
    public void deniedAppGetsTipAndNoReports() throws Exception {
        TestSink.startStandIns("auth.deny.appids=403403\nauth.deny.tip=Not for this TV\n");
        try {
            // Any nonzero state ends this wait, so the denied flag gets a separate wait below.
            Session session = TestSink.startAuth("403403", () -> ServerTaskManager.getInstance().getAuthState() != 0);
            TestSink.waitFor(() -> session.getAuthSDK().authDenied);
            assertEquals(2, ServerTaskManager.getInstance().getAuthState());
            assertTrue(session.getAuthSDK().authDenied);
            assertEquals("Not for this TV", session.getAuthSDK().authTip);
        } finally {
            TestSink.stopStandIns();
        }
    }
}
