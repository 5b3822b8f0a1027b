package com.hpplay.sdk.sink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.hpplay.sdk.sink.feature.CustomSetting;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.store.Session;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

import cloudserver.CloudServer;
import imserver.ImServer;

/** The start: auth against the cloud stand-in starts the service and its local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class SinkStartTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = CloudServer.start(0);
        int imPort = ImServer.start(0);
        System.setProperty("sink.cloud.root", "http://127.0.0.1:" + cloud.getPort());
        System.setProperty("sink.im.host", "127.0.0.1");
        System.setProperty("sink.im.port", String.valueOf(imPort));
    }

    @AfterClass
    public static void stopStandIns() {
        cloud.stop();
        ImServer.stop();
    }

    @Test
    public void authReplyStartsServiceWithLocalHttpServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session session = Session.getInstance(app);
        session.appId = "10000";
        session.appSecret = "start-test-secret";
        session.setCustomSetting(new CustomSetting());
        session.getAuthSDK().startAuth();
        long end = System.currentTimeMillis() + 20000;
        while (ServerBusiness.getInstance() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("service not started", ServerBusiness.getInstance());
        URL url = new URL("http://127.0.0.1:" + ServerBusiness.getInstance().getPort() + "/AskConnectStatus");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        assertEquals(200, connection.getResponseCode());
    }
}
