package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.business.TipActivity;
import com.hpplay.sdk.sink.store.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM meeting action opens the invite screen. */
@RunWith(RobolectricTestRunner.class)
public class MeetingInviteTest {
    private ImMessageHandler handler;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Session.getInstance(app);
        handler = new ImMessageHandler(PublicCastClient.getInstance(app));
    }

    @Test
    public void meetingInviteOpensTipScreen() throws Exception {
        handler.onMsg(34604543, "{\"roomid\":\"r1\",\"mcode\":\"m1\",\"meetingName\":\"Daily\",\"suid\":\"phone1\"}");
        Intent intent = TestSink.nextStartedActivity(app);
        assertNotNull(intent);
        assertEquals(TipActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("type", 0));
        assertEquals("r1", intent.getStringExtra("roomid"));
        // no room id: no screen
        handler.onMsg(34604543, "{\"mcode\":\"m2\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
