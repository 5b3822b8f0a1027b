/*
 * Runs two music casts through the sink's cast callback and checks them in the Player's
 * audioPlayers map and the cast manager's playInfoMap. Each startPlay returns before playback
 * starts, so every check first waits on the main looper. The second cast must replace the first,
 * not play beside it. The test then calls the audio focus listener directly: a transient loss must
 * pause the current wrapper, and a gain must resume it.
 */
package com.hpplay.sdk.sink.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.business.player.AudioPlayerWrapper;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A music cast plays in an AudioPlayerWrapper; a new music cast ends the old one; focus loss pauses. */
@RunWith(RobolectricTestRunner.class)
public class MusicCastTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void musicCastPlaysAndNextOneReplacesIt() throws Exception {
        ServerBusiness business = TestSink.start();
        // Read once before any cast, so both casts are checked in this same Player instance.
        Player player = business.castManager.playerManager.player;
        OutParameters first = music("s1", "http://127.0.0.1/a.mp3");
        business.castCallback.startPlay(first);
        TestSink.waitFor(() -> player.audioPlayers.containsKey(first.getKey())
                && player.audioPlayers.get(first.getKey()).isPlaying());
        AudioPlayerWrapper wrapper = player.audioPlayers.get(first.getKey());
        assertTrue(wrapper.isPlaying());
        // 120000 is the duration music() registers for the URL with the media player shadow, so
        // the wrapper reports the shadow's value.
        assertEquals(120000, wrapper.getDuration());

        OutParameters second = music("s2", "http://127.0.0.1/b.mp3");
        business.castCallback.startPlay(second);
        TestSink.waitFor(() -> player.audioPlayers.containsKey(second.getKey()));
        // A size of 1 after the second cast shows the first wrapper was removed, not kept next to
        // the new one.
        assertEquals(1, player.audioPlayers.size());
        assertTrue(!business.castManager.playInfoMap.containsKey(first.getKey()));

        // a phone call takes the audio focus for a while: the music pauses, then resumes
        AudioPlayerWrapper current = player.audioPlayers.get(second.getKey());
        // The new wrapper may not be playing yet, and the pause check below needs it playing.
        TestSink.waitFor(current::isPlaying);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The test takes the listener from the last audio focus request and treats it as the
        // current wrapper's.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // There is no looper idle between this call and the assertion, so the pause must happen
        // inside the listener call itself.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(current.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(current.isPlaying());
    }

    /**
     * The shadow needs media info for the URL, or it cannot open it. castType 1 and mimeType 101
     * are the values this test uses for a music cast, and urlID is built from the session id, for
     * example "s1-uri".
     */
    private static OutParameters music(String sessionId, String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        OutParameters out = new OutParameters();
        out.castType = 1;
        out.mimeType = 101;
        out.sessionID = sessionId;
        out.urlID = sessionId + "-uri";
        out.url = url;
        return out;
    }
}
