/*
 * Full-screen Activity the SDK starts for tips. Type 8 (from the IM meeting invite) hosts the
 * MeetingInviteController: the meeting fields arrive as string extras and are handed over with
 * setMeetingInfo; keys go to the controller first (back = refuse) and leaving the screen counts
 * as a refusal unless a result was already sent. Other types are not shown.
 */
package com.hpplay.sdk.sink.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.hpplay.sdk.sink.bean.cloud.NetMeetingBean;
import com.hpplay.sdk.sink.business.controller.meeting.MeetingInviteController;
import com.hpplay.sdk.sink.util.SinkLog;

public class TipActivity extends Activity {
    private static final String TAG = "TipActivity";
    public static final int TYPE_MEETING = 8;
    private MeetingInviteController inviteController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 0);
        SinkLog.i(TAG, "onCreate type: " + type);
        if (type != TYPE_MEETING) {
            finish();
            return;
        }
        inviteController = new MeetingInviteController(this);
        setContentView(inviteController);
        NetMeetingBean bean = new NetMeetingBean();
        bean.roomid = intent.getStringExtra(MeetingInviteController.KEY_ROOM_ID);
        bean.mcode = intent.getStringExtra(MeetingInviteController.KEY_MEETING_ID);
        bean.yuid = intent.getStringExtra(MeetingInviteController.KEY_YUID);
        bean.meetingName = intent.getStringExtra(MeetingInviteController.KEY_MEETING_NAME);
        bean.suid = intent.getStringExtra(MeetingInviteController.KEY_SUID);
        bean.hnick = intent.getStringExtra(MeetingInviteController.KEY_HNICK);
        bean.syuid = intent.getStringExtra(MeetingInviteController.KEY_SOURCE_YUID);
        bean.sappid = intent.getStringExtra(MeetingInviteController.KEY_SAPPID);
        inviteController.setMeetingInfo(bean);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (inviteController != null && inviteController.handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (inviteController != null) {
            inviteController.handlePause();
        }
    }
}
