/*
 * Reject button of the invite screen: marks that the user acted and cancels the meeting, which
 * reports the refusal and closes the screen.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.view.View;

import com.hpplay.sdk.sink.util.SinkLog;

class RejectClickListener implements View.OnClickListener {
    final MeetingInviteController controller;

    RejectClickListener(MeetingInviteController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        SinkLog.i("MeetingInviteController", "reject clicked");
        controller.isClickButton = true;
        controller.cancelWithStoredTip();
    }
}
