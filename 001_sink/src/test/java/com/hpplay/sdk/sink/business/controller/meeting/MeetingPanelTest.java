package com.hpplay.sdk.sink.business.controller.meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.bean.cloud.NetMeetingBean;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.store.Session;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** A meeting's mirror video shows the side panel with the room's members from the server. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPanelTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        TestSink.startStandIns("meeting.members=y2:Alice,y3:Bob\n");
    }

    @AfterClass
    public static void stopStandIns() {
        TestSink.stopStandIns();
    }

    @Test
    public void meetingMirrorShowsMembers() throws Exception {
        ServerBusiness business = TestSink.start();
        NetMeetingBean meeting = new NetMeetingBean();
        meeting.roomid = "r1";
        meeting.yuid = "y1";
        meeting.mcode = "m1";
        Session.getInstanceOrInit().netMeetingBean = meeting;
        OutParameters out = new OutParameters();
        out.castType = 2;
        out.mimeType = 102;
        out.sessionID = "meeting-session";
        business.castCallback.startPlay(out);
        TestSink.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        MeetingController panel = find((ViewGroup) activity.getWindow().getDecorView());
        TestSink.waitFor(() -> panel.mAdapter.getCount() >= 3);
        assertEquals(3, panel.mAdapter.getCount());
    }

    private static MeetingController find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MeetingController) {
                return (MeetingController) child;
            }
            if (child instanceof ViewGroup) {
                MeetingController found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
