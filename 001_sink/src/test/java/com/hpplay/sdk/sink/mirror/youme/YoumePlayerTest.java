package com.hpplay.sdk.sink.mirror.youme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

/** The voice engine's events and frames reach the plugin callback as CallbackParameters. */
@RunWith(RobolectricTestRunner.class)
public class YoumePlayerTest {
    private final List<CallbackParameter> received = new CopyOnWriteArrayList<>();

    @Test
    public void initJoinAndFramesBecomeCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSink.onWifi(app);
        YoumePlayer player = new YoumePlayer();
        player.setPlayerType(YoumePlayer.YOUME_MIRROR_PLAYER);
        player.mCallback = new ICallback() {
            @Override
            public void onCallback(CallbackParameter parameter) {
                received.add(parameter);
            }

            @Override
            public Object onQuery(QueryParameter parameter) {
                return null;
            }
        };
        player.initSDK(app, app.getApplicationInfo().nativeLibraryDir);
        CallbackParameter started = await(30007);
        player.loginRoom("room1", "tv1");
        CallbackParameter video = await(30001);
        await(30002);
        api.simulateVideoFrame("phone1_share", new byte[]{0, 0, 0, 1, 9}, 40, 1);
        CallbackParameter frame = await(30003);
        assertEquals(video.values[0], frame.values[0]);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 9}, (byte[]) frame.values[1]);
        assertEquals(40000L, frame.values[2]);
        assertTrue(started.callback == 30007);
    }

    private CallbackParameter await(int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (CallbackParameter p : received) {
                if (p.callback == id) {
                    return p;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no callback " + id + " in " + received.size());
    }
}
