/*
 * Points ApiUrls.dataReportUrl at a local HttpServer that records each request body and replies
 * with status 200. Optionally the first request gets a chosen status instead. One test sends a
 * receive report and a failure report, and checks each by its st value. It then stops the reporter
 * and checks that nothing more arrives. The other test fails the first identity report and expects
 * the next onAuthDone to send it again. After that success a further call must send nothing.
 */
package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Cast events reach the data report URL by cast type; a stopped reporter sends nothing; a failed identity report is sent again. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    /**
     * The server's handler thread writes this list and the test thread reads it, so it is a
     * concurrent list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Each test calls startServer, so each one stops its own server here.
     */
    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The report URL answers the first request with the given status, the others with 200. */
    private void startServer(int firstStatus) throws Exception {
        // Port 0 takes any free port, and the URL below reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The body is added before the size check, so the first request sees size 1 and gets
            // firstStatus. -1 sends no response body.
            exchange.sendResponseHeaders(bodies.size() == 1 ? firstStatus : 200, -1);
            exchange.close();
        });
        server.start();
        // The app id set here is what makes reports carry appid=10000.
        Session.getInstance(RuntimeEnvironment.getApplication()).appId = "10000";
        ApiUrls.dataReportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report/data";
        // Called after the URL is set, so the reporter uses the new address.
        SinkDataReport.getInstance().updateConfig();
    }

    @Test
    public void castReportsByTypeUntilStopped() throws Exception {
        startServer(200);

        OutParameters url = new OutParameters();
        url.castType = 1;
        url.sessionID = "s1";
        // A castType 1 receive report should post st=101, and a castType 2 failure with code 900
        // should post st=107.
        CastDataReport.reportCastReceiver(url, 0);
        OutParameters mirror = new OutParameters();
        mirror.castType = 2;
        mirror.sourceUid = "phone1";
        CastDataReport.reportVideoFailed(mirror, "900");
        TestSink.waitFor(() -> bodies.size() == 2);
        assertEquals(2, bodies.size());
        // The order of arrival is not assumed, so each body is picked by its st value.
        String receive = bodies.stream().filter(b -> b.contains("st=101")).findFirst().orElse("");
        assertTrue(receive, receive.contains("sn=s1") && receive.contains("ct=1") && receive.contains("appid=10000"));
        String failed = bodies.stream().filter(b -> b.contains("st=107")).findFirst().orElse("");
        assertTrue(failed, failed.contains("code=900") && failed.contains("ct=2"));

        // After stop, a new report must not arrive within half a second.
        SinkDataReport.getInstance().stop();
        CastDataReport.reportCastReceiver(url, 0);
        Thread.sleep(500);
        assertEquals(2, bodies.size());
    }

    @Test
    public void failedIdentityReportIsSentAgain() throws Exception {
        // The first identity report gets status 500.
        startServer(500);
        SinkDataReport.getInstance().onAuthDone();
        TestSink.waitFor(() -> bodies.size() == 1);
        // The sleep and idle give the failed result time to be handled before onAuthDone is called
        // again.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        SinkDataReport.getInstance().onAuthDone();
        TestSink.waitFor(() -> bodies.size() == 2);
        // The resent identity report must be the second body and carry st=200.
        assertTrue(bodies.toString(), bodies.size() == 2 && bodies.get(1).contains("st=200"));
        // once it got through, the same identity is not sent again
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        SinkDataReport.getInstance().onAuthDone();
        Thread.sleep(500);
        assertEquals(2, bodies.size());
    }
}
