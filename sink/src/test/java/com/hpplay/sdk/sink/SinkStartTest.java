/*
 * Checks the whole start on the JVM: TestSink.start() must return a running ServerBusiness whose
 * HTTP server answers /AskConnectStatus on 127.0.0.1.
 */
package com.hpplay.sdk.sink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hpplay.sdk.sink.service.ServerBusiness;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: auth against the cloud stand-in starts the service and its local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class SinkStartTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void authReplyStartsServiceWithLocalHttpServer() throws Exception {
        ServerBusiness business = TestSink.start();
        assertNotNull("service not started", business);
        // The reply holds the status first and the body second, as the asserts below read it.
        String[] reply = TestSink.get("http://127.0.0.1:" + business.getPort() + "/AskConnectStatus");
        assertEquals("200", reply[0]);
        assertEquals("OK", reply[1]);
    }
}
