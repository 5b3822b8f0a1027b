/*
 * Answer button of the invite screen: marks that the user acted, stops the ringtone and lets
 * receiveMeeting start the meeting now, wait for loading to finish, or replay a stored failure.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.view.View;

import com.hpplay.sdk.sink.util.SinkLog;

class AnswerClickListener implements View.OnClickListener {
    final MeetingInviteController controller;

    AnswerClickListener(MeetingInviteController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        SinkLog.i("MeetingInviteController", "answer clicked");
        controller.isClickButton = true;
        controller.stopPlay();
        controller.receiveMeeting();
    }
}
