package com.hpplay.sdk.sink.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.hpplay.sdk.sink.store.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The meeting invite screen gives up after a minute unanswered. */
@RunWith(RobolectricTestRunner.class)
public class TipActivityTest {

    @Test
    public void unansweredInviteCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The return value is ignored, so the call is made only to create the session before the
        // Activity starts.
        Session.getInstance(app);
        Intent intent = new Intent(app, TipActivity.class).putExtra("type", TipActivity.TYPE_MEETING)
                .putExtra("roomid", "r1").putExtra("meeting_name", "Daily");
        TipActivity activity = Robolectric.buildActivity(TipActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        // 61 seconds of looper time runs every delayed task due within the minute, with one second
        // to spare.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
}
