/*
 * Drives a YoumePlayer of the mirror type against the voice engine's api and stores every
 * CallbackParameter in a list that the await helper polls. The first test follows init, room login
 * and a simulated frame through to callbacks and checks the frame's values. The second uses the
 * onInitDone hook to request a second init and a room while the engine thread is still busy. It
 * then checks that the room is joined after init completes, and joined again after a member change
 * ends rendering.
 */
package com.hpplay.sdk.sink.mirror.youme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hpplay.sdk.sink.TestSink;

import com.hpplay.support.ICallback;
import com.hpplay.support.callback.CallbackParameter;
import com.hpplay.support.callback.QueryParameter;
import com.youme.voiceengine.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The voice engine's events and frames reach the plugin callback as CallbackParameters; a room asked for again is joined once the engine is ready or rendering stopped. */
@RunWith(RobolectricTestRunner.class)
public class YoumePlayerTest {
    /**
     * Added to on the engine thread and read by await on the test thread.
     */
    private final List<CallbackParameter> received = new CopyOnWriteArrayList<>();

    /** Run once on the engine thread when the engine reports init done, before it goes on. */
    private volatile Runnable onInitDone;

    private YoumePlayer newPlayer(Application app) {
        TestSink.onWifi(app);
        YoumePlayer player = new YoumePlayer();
        player.setPlayerType(YoumePlayer.YOUME_MIRROR_PLAYER);
        player.mCallback = new ICallback() {
            @Override
            public void onCallback(CallbackParameter parameter) {
                received.add(parameter);
                // Read once into a local variable, so the check and the run see the same hook.
                Runnable hook = onInitDone;
                if (parameter.callback == 30007 && hook != null) {
                    // Cleared before running, so only the first init-done fires the hook even
                    // though the init it starts reports 30007 again.
                    onInitDone = null;
                    hook.run();
                }
            }

            @Override
            public Object onQuery(QueryParameter parameter) {
                // No query is answered.
                return null;
            }
        };
        return player;
    }

    @Test
    public void initJoinAndFramesBecomeCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YoumePlayer player = newPlayer(app);
        player.initSDK(app, app.getApplicationInfo().nativeLibraryDir);
        // await returns the first matching callback in the list, so an id that already arrived is
        // found at once.
        CallbackParameter started = await(30007);
        player.loginRoom("room1", "tv1");
        CallbackParameter video = await(30001);
        await(30002);
        api.simulateVideoFrame("phone1_share", new byte[]{0, 0, 0, 1, 9}, 40, 1);
        CallbackParameter frame = await(30003);
        // The frame shares its first value with the 30001 callback, and its timestamp of 40 comes
        // back as 40000L, a factor of 1000.
        assertEquals(video.values[0], frame.values[0]);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 9}, (byte[]) frame.values[1]);
        assertEquals(40000L, frame.values[2]);
        assertTrue(started.callback == 30007);
    }

    @Test
    public void sameRoomIsJoinedAfterPendingInitAndAfterRenderStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        YoumePlayer player = newPlayer(app);
        String dir = app.getApplicationInfo().nativeLibraryDir;
        // a new init is still pending (the engine thread is busy) when the room is asked for
        onInitDone = () -> {
            // Runs inside the first init-done callback on the engine thread, so this second init
            // is still pending when the room is requested.
            player.initSDK(app, dir);
            player.loginRoom("room1", "tv1");
        };
        player.initSDK(app, dir);
        // Two init-done callbacks: the first init and the one the hook started.
        TestSink.waitFor(() -> received.stream().filter(p -> p.callback == 30007).count() == 2);
        // Cleared so that the await below sees only callbacks from this login.
        received.clear();
        player.loginRoom("room1", "tv1");
        assertNotNull(await(30001).values[0]);

        // the phone leaves, rendering stops; the same room asked for again is joined again
        api.simulateMemberChange("phone1", true);
        // phone1 joins and then leaves, which ends rendering; the test waits for 30005 before
        // asking for the same room again.
        api.simulateMemberChange("phone1", false);
        await(30005);
        received.clear();
        player.loginRoom("room1", "tv1");
        assertNotNull(await(30001).values[0]);
    }

    private CallbackParameter await(int id) throws InterruptedException {
        // Gives up after 10 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (CallbackParameter p : received) {
                if (p.callback == id) {
                    return p;
                }
            }
            Thread.sleep(20);
        }
        // The message gives the missing id and how many callbacks did arrive.
        throw new AssertionError("no callback " + id + " in " + received.size());
    }
}
