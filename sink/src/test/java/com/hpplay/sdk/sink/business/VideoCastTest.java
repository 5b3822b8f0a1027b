/*
 * Starts a video cast and opens the PlayerActivity that the sink launches. It then sends the
 * phone's pause and play commands through the cast client's listener. The video runs to its end,
 * and the test reads the printed end report. The report line with st=108 must count one pause and
 * one resume.
 */
package com.hpplay.sdk.sink.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.bean.cloud.NetCastCommandBean;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.business.player.PlayerView;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/** A video cast plays in the player Activity, obeys the phone's pause and play, and ends with its report. */
@RunWith(RobolectricTestRunner.class)
public class VideoCastTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void videoPlaysPausesAndCompletes() throws Exception {
        ServerBusiness business = TestSink.start();
        String url = "http://127.0.0.1/v.mp4";
        // 3000 ms is short enough for the video to end within the 4 seconds the looper is advanced
        // later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        OutParameters out = new OutParameters();
        out.castType = 1;
        out.mimeType = 102;
        out.sessionID = "s1";
        out.urlID = "u1";
        out.url = url;
        business.castCallback.startPlay(out);
        // Robolectric does not launch started activities itself, so openStartedPlayer waits for
        // the intent and builds the Activity from it.
        PlayerActivity activity = TestSink.openStartedPlayer(RuntimeEnvironment.getApplication());
        PlayerView view = BusinessManager.getInstance().getPlayerView();
        TestSink.waitFor(view::isPlaying);
        assertTrue(view.isPlaying());

        // printedUntil captures System.out while the step runs, then keeps waiting until the
        // output holds "st=108".
        String printed = TestSink.printedUntil(() -> {
            // "2" pauses and "1" plays, as the assertions after each show. Each command needs a
            // looper idle before its effect can be seen.
            phone("2");
            ShadowLooper.idleMainLooper();
            assertFalse(view.isPlaying());
            phone("1");
            ShadowLooper.idleMainLooper();
            assertTrue(view.isPlaying());

            // Four seconds passes the 3000 ms duration, so playback completes and the Activity
            // finishes.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            assertTrue(activity.isFinishing());
        }, p -> p.contains("st=108"));
        // the end report counts the phone's pause and resume
        String end = printed.lines().filter(l -> l.contains("/report/data") && l.contains("st=108")).findFirst().orElse("");
        assertTrue(printed, end.contains("pause=1") && end.contains("resume=1"));
    }

    /** The phone's play control for the cast, as the IM message hands it on. */
    private static void phone(String st) {
        // sid and uri match the cast's sessionID and urlID, so the command reaches this cast. It
        // goes straight to the listener that an IM message would reach.
        NetCastCommandBean command = new NetCastCommandBean();
        command.sid = "s1";
        command.uri = "u1";
        command.st = st;
        PublicCastClient.getInstanceOrInit().getListener().onReceiveCommend(command);
    }
}
