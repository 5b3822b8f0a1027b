/*
 * Loads the mirror plugin entrance against the Robolectric application and drives the plugin
 * callback with three event ids, all for session m1. After the first event and a started
 * PlayerActivity, the player view must hold a MirrorPlayer. The second event carries one frame,
 * whose length must then show up in getBytesReceived(102). The third event must make the activity
 * finish.
 */
package com.hpplay.sdk.sink.support.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.business.BusinessManager;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.mirror.youme.YoumeEntrance;
import com.hpplay.sdk.sink.player.MirrorPlayer;
import com.hpplay.support.ICallback;
import com.hpplay.support.callback.CallbackParameter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The mirror plugin's start, frames and stop: a mirror player is opened, fed and closed. */
@RunWith(RobolectricTestRunner.class)
public class MirrorFramesTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void pluginVideoOpensPlayerTakesFramesAndStops() throws Exception {
        TestSink.start();
        Application app = RuntimeEnvironment.getApplication();
        YoumeEntrance.getInstance().load(app);
        MirrorSupport support = YoumeEntrance.getInstance().getMirrorSupport();
        ICallback callback = support.getCallback();

        callback.onCallback(event(30001, "m1"));
        PlayerActivity activity = TestSink.openStartedPlayer(app);
        // Runs the queued main-thread work, so the player view has its player before the type
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(BusinessManager.getInstance().getPlayerView().getPlayer() instanceof MirrorPlayer);

        byte[] frame = {0, 0, 0, 1, 0x65, 1, 2, 3};
        // The last value packs 1280 into the upper 16 bits and 720 into the lower ones: 1280 << 16
        // = 83886080, plus 720 gives 83886800.
        callback.onCallback(event(30003, "m1", frame, 40L, (1280 << 16) | 720));
        // The count must equal the 8 bytes of the single frame sent.
        assertEquals(frame.length, support.getBytesReceived(102));

        callback.onCallback(event(30005, "m1"));
        // The activity finishes asynchronously after the event, so the test polls for it.
        TestSink.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a callback event with the id in callback and the varargs, in order, as values.
     */
    private static CallbackParameter event(int id, Object... values) {
        CallbackParameter parameter = new CallbackParameter();
        parameter.callback = id;
        parameter.values = values;
        return parameter;
    }
}
