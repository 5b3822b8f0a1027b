/*
 * Hands raw IM payloads straight to an ImMessageHandler bound to the running client, then checks
 * the effects on the shared ServerBusiness. A push must add an entry to castManager.playInfoMap
 * and start PlayerActivity, and a stop command must end only the cast whose session id it names. A
 * cast-permission message that forbids casting must clear a playing cast, and an app-range action
 * must be passed on to the host's imMsgCallback. The service is started once and reused by every
 * test, so entries left by one test can still be in playInfoMap for the next.
 */
package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.api.IMMsgBean;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.store.Session;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** IM messages as the running sink's client hands them to its message handler. */
@RunWith(RobolectricTestRunner.class)
public class ImCastTest {
    /**
     * Static so TestSink.start runs once for the class; the null check in start() guards it.
     */
    private static ServerBusiness business;
    private ImMessageHandler handler;
    private Application app;

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Before
    public void start() throws Exception {
        if (business == null) {
            business = TestSink.start();
        }
        // The context is cast to Application so the activities it starts can be read back.
        app = (Application) com.hpplay.sdk.sink.util.BitmapViews.getContext();
        // A new handler for each test, built over the same client singleton.
        handler = new ImMessageHandler(PublicCastClient.getInstanceOrInit());
    }

    @Test
    public void urlPushOpensPlayer() throws Exception {
        handler.onMsg(33554943, "{\"sid\":\"s1\",\"suid\":\"phone1\",\"uri\":\"u1\",\"mt\":\"video\","
                + "\"url\":\"http%3A%2F%2F127.0.0.1%2Fv.mp4\"}");
        Intent intent = TestSink.nextStartedActivity(app);
        OutParameters out = business.castManager.playInfoMap.values().iterator().next();
        assertEquals("http://127.0.0.1/v.mp4", out.url);
        // The payload's mt value "video" must come out as mimeType 102.
        assertEquals(102, out.mimeType);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The KEY extra must equal the entry's key, which ties the started activity to its play
        // info.
        assertEquals(out.getKey(), intent.getStringExtra(PlayerActivity.KEY));
    }

    @Test
    public void stopCommandEndsItsCastOnly() throws Exception {
        handler.onMsg(33554943, "{\"sid\":\"s2\",\"suid\":\"phone1\",\"uri\":\"u2\",\"mt\":\"audio\",\"url\":\"http://127.0.0.1/a.mp3\"}");
        // The play entry can appear after onMsg returns, so the test polls rather than checking at
        // once.
        TestSink.waitFor(() -> hasSession("s2"));
        // a command for another session finds no cast
        handler.onMsg(33555711, "{\"sid\":\"other\",\"uri\":\"u2\",\"st\":\"3\"}");
        // The uri u2 matches but the sid "other" does not, so no cast is stopped and lastStopUri
        // stays null: the stop is matched by session.
        assertNull(business.lastStopUri);
        handler.onMsg(33555711, "{\"sid\":\"s2\",\"uri\":\"u2\",\"st\":\"3\"}");
        TestSink.waitFor(() -> !hasSession("s2"));
        assertEquals("u2", business.lastStopUri);
        assertFalse(hasSession("s2"));
    }

    @Test
    public void forbidStopsPlayingCasts() throws Exception {
        handler.onMsg(33554943, "{\"sid\":\"s3\",\"suid\":\"phone1\",\"uri\":\"u3\",\"mt\":\"audio\",\"url\":\"http://127.0.0.1/c.mp3\"}");
        TestSink.waitFor(() -> hasSession("s3"));
        // An allowcast of 1 leaves the cast playing; only the 0 below removes it.
        handler.onMsg(33559807, "{\"allowcast\":1,\"reason\":\"allowed\"}");
        assertTrue(hasSession("s3"));
        handler.onMsg(33559807, "{\"allowcast\":0,\"reason\":\"forbidden\"}");
        TestSink.waitFor(() -> !hasSession("s3"));
        assertFalse(hasSession("s3"));
    }

    private static boolean hasSession(String sid) {
        // Searches every entry by sessionID, since the map is keyed by the entry's key and not by
        // the sid.
        return business.castManager.playInfoMap.values().stream().anyMatch(o -> sid.equals(o.sessionID));
    }

    @Test
    public void appRangeActionReachesHostCallback() {
        List<IMMsgBean> received = new ArrayList<>();
        Session.getInstanceOrInit().imMsgCallback = received::add;
        // Only the first of these two actions reaches the callback; the second lies outside the
        // range the handler passes on.
        handler.onMsg(50331904L, "hello");
        handler.onMsg(83886080L, "out of range");
        assertEquals(1, received.size());
        assertEquals(50331904L, received.get(0).opt);
        assertEquals("hello", received.get(0).message);
    }
}
