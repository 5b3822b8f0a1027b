package com.hpplay.sdk.sink.business.controller.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.bean.cloud.NetMeetingBean;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.store.Session;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A meeting's mirror video shows the side panel with the room's members and QR code. */
@RunWith(RobolectricTestRunner.class)
public class MeetingPanelTest {
    /** The caption showQrCode puts above the QR image. */
    private static final String QR_CAPTION = "扫码互动拜年";

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns("meeting.members=y2:Alice,y3:Bob\n");

    @Test
    public void meetingMirrorShowsMembers() throws Exception {
        ServerBusiness business = TestSink.start();
        NetMeetingBean meeting = new NetMeetingBean();
        meeting.roomid = "r1";
        meeting.yuid = "y1";
        meeting.mcode = "m1";
        // Set before startPlay, so the mirror cast finds the meeting when it starts.
        Session.getInstanceOrInit().netMeetingBean = meeting;
        OutParameters out = new OutParameters();
        // No URL is given; castType 2 with mimeType 102 is this test's meeting mirror video.
        out.castType = 2;
        out.mimeType = 102;
        out.sessionID = "meeting-session";
        business.castCallback.startPlay(out);
        PlayerActivity activity = TestSink.openStartedPlayer(RuntimeEnvironment.getApplication());
        MeetingController panel = find((ViewGroup) activity.getWindow().getDecorView());
        // The wait accepts 3 or more, but the assertion below needs exactly 3, so an extra entry
        // fails instead of hanging. Two members come from the data file, and the test expects one
        // entry beyond them.
        TestSink.waitFor(() -> panel.mAdapter.getCount() >= 3);
        assertEquals(3, panel.mAdapter.getCount());
        // the room's QR code from the SDK_MEETING_QR position
        TestSink.waitFor(() -> hasText(panel, QR_CAPTION));
        // The caption arrives later than the member list, so it gets its own wait.
        assertTrue(hasText(panel, QR_CAPTION));
    }

    /**
     * Recursive search of the view tree for a TextView showing exactly this text. contentEquals
     * compares the whole CharSequence, styled text included, and && binds before ||.
     */
    private static boolean hasText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())
                    || child instanceof ViewGroup && hasText((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search for the first MeetingController in the tree, checking each child before
     * its subtree. Returns null when there is none.
     */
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
