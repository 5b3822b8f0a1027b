package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.service.ServerTaskManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import cloudserver.CloudServer;
import imserver.ImServer;

/** An auth request that gets no answer is asked again later. */
@RunWith(RobolectricTestRunner.class)
public class AuthRetryTest {

    @After
    public void stopStandIns() {
        ImServer.stop();
    }

    @Test
    public void failedRequestIsRetried() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once gives a port that is free but has no
        // listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("sink.cloud.root", "http://127.0.0.1:" + port);
        // Only the IM port is set here, so sink.im.host keeps its earlier value, if any.
        System.setProperty("sink.im.port", String.valueOf(ImServer.start(0)));
        TestSink.startAuth("10000", () -> ServerTaskManager.getInstance().getAuthState() == 3);
        assertEquals(3, ServerTaskManager.getInstance().getAuthState());
        CloudServer cloud = CloudServer.start(port);
        try {
            // the first retry comes 5 s later
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // The retried request runs off the looper, so the test waits for the result as well.
            TestSink.waitFor(() -> ServerTaskManager.getInstance().getAuthState() == 1);
            assertEquals(1, ServerTaskManager.getInstance().getAuthState());
        } finally {
            cloud.stop();
        }
    }
}
