/*
 * Drives the meeting actions through an ImMessageHandler built in setUp and checks the TipActivity
 * intent that the invite action starts. The screen built from that intent must finish only when a
 * later close names the same room id. An invite payload with no roomid must start nothing.
 */
package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.business.TipActivity;
import com.hpplay.sdk.sink.store.Session;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM meeting action opens the invite screen; the meeting close of its room closes it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingInviteTest {
    private ImMessageHandler handler;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The network is set to Wi-Fi before the session and client are created.
        TestSink.onWifi(app);
        Session.getInstance(app);
        handler = new ImMessageHandler(PublicCastClient.getInstance(app));
    }

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void meetingInviteOpensTipScreen() throws Exception {
        TestSink.start();
        handler.onMsg(34604543, "{\"roomid\":\"r1\",\"mcode\":\"m1\",\"meetingName\":\"Daily\",\"suid\":\"phone1\"}");
        Intent intent = TestSink.nextStartedActivity(app);
        assertNotNull(intent);
        assertEquals(TipActivity.class.getName(), intent.getComponent().getClassName());
        // The type extra must be 8, and the roomid extra must carry r1, which the close checks
        // below rely on.
        assertEquals(8, intent.getIntExtra("type", 0));
        assertEquals("r1", intent.getStringExtra("roomid"));
        // the phone closes the meeting of its room only
        TipActivity tip = Robolectric.buildActivity(TipActivity.class, intent).setup().get();
        handler.onMsg(34604287, "{\"roomid\":\"other\"}");
        // A close for a different room id leaves the screen open.
        assertFalse(tip.isFinishing());
        handler.onMsg(34604287, "{\"roomid\":\"r1\"}");
        assertTrue(tip.isFinishing());
        // no room id: no screen
        handler.onMsg(34604543, "{\"mcode\":\"m2\"}");
        // Null because the first intent was already taken and the invite without a room id started
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
