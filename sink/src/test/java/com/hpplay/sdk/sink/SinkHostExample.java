/*
 * The host app's part of the start, run inside Robolectric (the Android host here): creates the
 * Application on a Wi-Fi network (as a TV's), hands the SDK its app id and secret, starts auth
 * (whose reply starts the service through ServiceLauncher), then keeps the main looper running
 * and opens the Activities the SDK starts (a single-top one on top gets the new intent) and
 * closes the ones that finish, as Android would, until stopped. ./run-sink runs it with the cloud
 * and IM stand-ins; the cloud root comes from -Dsink.cloud.root, the IM server's address from the
 * cloud's auth reply. The host's media player is Robolectric's stand-in, which
 * plays every source here for ten minutes.
 */
package com.hpplay.sdk.sink;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hpplay.sdk.sink.feature.CustomSetting;
import com.hpplay.sdk.sink.store.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SinkHostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSink.onWifi(app);
        Session session = Session.getInstance(app);
        session.appId = System.getProperty("sink.app.id", "10000");
        session.appSecret = System.getProperty("sink.app.secret", "sink-host-example-secret");
        session.setCustomSetting(new CustomSetting());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        session.getAuthSDK().startAuth();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        List<ActivityController<? extends Activity>> open = new ArrayList<>();
        while (!Thread.currentThread().isInterrupted()) {
            ShadowLooper.idleMainLooper();
            for (ActivityController<? extends Activity> controller : new ArrayList<>(open)) {
                if (controller.get().isFinishing()) {
                    System.out.println("host: close " + controller.get().getClass().getSimpleName());
                    controller.pause().stop().destroy();
                    open.remove(controller);
                }
            }
            Intent intent = shadowApp.getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> top = open.isEmpty() ? null : open.get(open.size() - 1);
                if (top != null && top.get().getClass() == type
                        && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    System.out.println("host: new intent to " + type.getSimpleName());
                    top.newIntent(intent);
                } else {
                    System.out.println("host: open " + type.getSimpleName());
                    open.add(Robolectric.buildActivity(type, intent).setup());
                }
            }
            Thread.sleep(50);
        }
    }
}
