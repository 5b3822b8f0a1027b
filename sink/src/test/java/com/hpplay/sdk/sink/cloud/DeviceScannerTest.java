/*
 * Checks that the device report started by startReport is held back until an hour has passed since
 * the stored last report time. A local HTTP server on a free port receives the report, because
 * ApiUrls.deviceReportUrl is pointed at it, and it records each raw query string. The test stores
 * a last report time 1.5 s short of an hour, then drives the Robolectric main looper. It expects
 * no request at first and exactly one once the hour is up.
 */
package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The heartbeat waits out the hour since the last report before it reports again. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScannerTest {
    /**
     * Filled on the server's handler thread while the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void stopServer() {
        // Runs after the test even when an assertion fails, so the server thread does not outlive
        // it; a delay of 0 stops it at once.
        server.stop(0);
    }

    @Test
    public void recentReportIsWaitedOut() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back when
        // the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            // A length of -1 sends a 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Session.getInstance(RuntimeEnvironment.getApplication());
        ApiUrls.deviceReportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report/device";
        Preference.getInstance().updateDayReportTime();
        // the last report was made an hour ago less 1.5 s
        RuntimeEnvironment.getApplication().getSharedPreferences("hpplay_sink_preference", 0).edit()
                .putLong("last_report_time", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1) + 1500).commit();

        new DeviceScanner().startReport();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // At about 300 ms the hour still has about 1.2 s to run, so no request may have arrived
        // yet.
        assertEquals(0, queries.size());

        Thread.sleep(1500);
        // About 1.8 s have now passed, 0.3 s beyond the hour, so idling the looper by 2 s runs the
        // delayed report; waitFor then covers its trip to the server thread.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestSink.waitFor(() -> !queries.isEmpty());
        assertEquals(1, queries.size());
        assertEquals(true, queries.get(0).contains("st=201"));
    }
}
