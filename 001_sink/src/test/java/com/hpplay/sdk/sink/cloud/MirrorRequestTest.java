package com.hpplay.sdk.sink.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.business.player.PlayerActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A mirror request over IM starts the voice engine, joins the room and opens the mirror player. */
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
        Intent intent = TestSink.nextStartedActivity(app);
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, com.hpplay.sdk.sink.service.ServerBusiness.getInstance().castManager.playInfoMap
                .get(intent.getStringExtra(PlayerActivity.KEY)).castType);
    }
}
