/*
 * Sends a mirror request to an ImMessageHandler on a started sink that is on Wi-Fi, opens the
 * player it starts and finds the player's play entry through the intent's KEY extra. The entry
 * must have castType 2. The test then sends a stop built from that entry's sessionID and urlID and
 * waits in the printed output for the engine to leave room1 as tv1, the ids given in the request.
 */
package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mirror request over IM starts the voice engine, joins the room and opens the mirror player; its stop leaves the room. */
@RunWith(RobolectricTestRunner.class)
public class MirrorRequestTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void mirrorRequestOpensMirrorPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSink.onWifi(app);
        TestSink.start();
        ImMessageHandler handler = new ImMessageHandler(PublicCastClient.getInstanceOrInit());

        handler.onMsg(33555199, "{\"scene\":1,\"roomid\":\"room1\",\"userID\":\"tv1\",\"sid\":\"s1\",\"suid\":\"phone1\"}");
        PlayerActivity player = TestSink.openStartedPlayer(app);
        // The KEY extra is the entry's key in playInfoMap.
        OutParameters out = ServerBusiness.getInstance().castManager.playInfoMap.get(player.getIntent().getStringExtra(PlayerActivity.KEY));
        assertEquals(2, out.castType);

        // the phone's stop ends the mirror and the engine leaves the room
        String printed = TestSink.printedUntil(() -> handler.onMsg(33555711, "{\"sid\":\"" + out.sessionID
                + "\",\"uri\":\"" + out.urlID + "\",\"st\":\"3\"}"), p -> p.contains("leaves room"));
        // The printed line must name the userID and roomid taken from the request payload.
        assertTrue(printed, printed.contains("[YouMe] tv1 leaves room room1"));
    }
}
