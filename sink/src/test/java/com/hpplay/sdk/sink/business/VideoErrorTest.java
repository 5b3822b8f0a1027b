/*
 * Starts a video cast whose URL has no media info yet, so the first open fails. Media info is
 * added only after that failure, so only a later attempt can succeed. The test advances the looper
 * one second and expects the video to play without the player Activity finishing.
 */
package com.hpplay.sdk.sink.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.business.player.PlayerView;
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

/** A video that fails to open is tried again, and plays once its source answers. */
@RunWith(RobolectricTestRunner.class)
public class VideoErrorTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void failedOpenIsRetried() throws Exception {
        ServerBusiness business = TestSink.start();
        String url = "http://127.0.0.1/late.mp4";
        OutParameters out = new OutParameters();
        out.castType = 1;
        out.mimeType = 102;
        out.sessionID = "s1";
        // No urlID is set, and no media info is registered for this URL before startPlay, so the
        // shadow player cannot open it.
        out.url = url;
        business.castCallback.startPlay(out);
        PlayerActivity activity = TestSink.openStartedPlayer(RuntimeEnvironment.getApplication());
        PlayerView view = BusinessManager.getInstance().getPlayerView();
        assertFalse(view.isPlaying());

        // the source becomes playable before the retry
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The test relies on the retry being due within this one second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSink.waitFor(view::isPlaying);
        assertTrue(view.isPlaying());
        // Not finishing shows the failed open did not end the cast.
        assertFalse(activity.isFinishing());
    }
}
