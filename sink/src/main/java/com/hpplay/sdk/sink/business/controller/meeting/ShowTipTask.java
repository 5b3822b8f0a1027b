/*
 * Posted by MeetingInviteController.cancelMeeting: shows the cancel reason as a short toast.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.widget.Toast;

class ShowTipTask implements Runnable {
    final MeetingInviteController controller;
    final String tip;

    ShowTipTask(MeetingInviteController controller, String tip) {
        this.controller = controller;
        this.tip = tip;
    }

    @Override
    public void run() {
        Toast.makeText(controller.context, tip, Toast.LENGTH_SHORT).show();
    }
}
