/*
 * Sets the device on Wi-Fi and starts the sink, then builds the meeting invite TipActivity with
 * room and user extras. It finds the answer button by its click listener type and clicks it.
 * Clicking must start the PlayerActivity, and the play info stored under the intent's KEY extra
 * must be a castType 2 entry. The session must hold a meeting bean afterwards.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.hpplay.sdk.sink.TestSink;
import com.hpplay.sdk.sink.business.TipActivity;
import com.hpplay.sdk.sink.business.player.PlayerActivity;
import com.hpplay.sdk.sink.service.ServerBusiness;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Answering the invite joins the meeting room and opens its video. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAnswerTest {

    @ClassRule
    public static final ExternalResource STAND_INS = TestSink.standIns();

    @Test
    public void answerJoinsRoomAndOpensVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before start, because Robolectric's default network has no type name.
        TestSink.onWifi(app);
        ServerBusiness business = TestSink.start();
        Intent invite = new Intent(app, TipActivity.class).putExtra("type", TipActivity.TYPE_MEETING)
                .putExtra("roomid", "r1").putExtra("yuid", "tv1").putExtra("suid", "phone1")
                .putExtra("meeting_name", "Daily");
        TipActivity tip = Robolectric.buildActivity(TipActivity.class, invite).setup().get();
        // The button is found by the type of its click listener rather than by a view id.
        View answer = findAnswer((ViewGroup) tip.getWindow().getDecorView());
        assertNotNull(answer);
        answer.performClick();
        // The click starts the Activity, and nextStartedActivity waits on the looper until the
        // intent appears.
        Intent video = TestSink.nextStartedActivity(app);
        assertEquals(PlayerActivity.class.getName(), video.getComponent().getClassName());
        // The started intent carries the play info key in its KEY extra, and that entry must be a
        // castType 2 cast.
        assertEquals(2, business.castManager.playInfoMap.get(video.getStringExtra(PlayerActivity.KEY)).castType);
        assertTrue(com.hpplay.sdk.sink.store.Session.getInstanceOrInit().netMeetingBean != null);
    }

    /**
     * Depth-first search from the decor view. Each child is checked before its own subtree, the
     * first match is returned, and null means no view has that listener.
     */
    private static View findAnswer(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (shadowOf(child).getOnClickListener() instanceof AnswerClickListener) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findAnswer((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
