/*
 * Timeouts of the invite screen. Loading timeout (1): a meeting still loading is marked timed out
 * and receiveMeeting replays the failure (deferred until the user acts). Invite timeout (2): the
 * user did not answer within 60 s, which counts as a refusal.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.os.Handler;
import android.os.Message;

import com.hpplay.sdk.sink.util.SinkLog;

class InviteHandlerCallback implements Handler.Callback {
    static final int MSG_LOADING_TIMEOUT = 1;
    static final int MSG_INVITE_TIMEOUT = 2;
    static final int STATUS_SUCCESS = 2;
    static final int STATUS_TIMEOUT = 4;
    final MeetingInviteController controller;

    InviteHandlerCallback(MeetingInviteController controller) {
        this.controller = controller;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOADING_TIMEOUT:
                SinkLog.i("MeetingInviteController", "loading timeout");
                if (controller.meetingStartStatus < STATUS_SUCCESS) {
                    controller.meetingStartStatus = STATUS_TIMEOUT;
                    controller.receiveMeeting();
                }
                return true;
            case MSG_INVITE_TIMEOUT:
                SinkLog.i("MeetingInviteController", "invite timeout");
                controller.isClickButton = true;
                controller.cancelWithStoredTip();
                return true;
            default:
                return false;
        }
    }
}
