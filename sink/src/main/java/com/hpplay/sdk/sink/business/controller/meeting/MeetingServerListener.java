/*
 * Engine status for the invite screen while the meeting is loading: a started engine marks the
 * meeting ready, an error or stop marks it failed; either way the loading timeout is dropped and
 * receiveMeeting acts on the new status (start or cancel once the user has answered). Reports
 * after loading has finished are ignored, so a meeting is started at most once.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import com.hpplay.sdk.sink.mirror.OnMirrorServerListener;
import com.hpplay.sdk.sink.util.SinkLog;

class MeetingServerListener implements OnMirrorServerListener {
    static final int STATUS_LOADING = 1;
    static final int STATUS_SUCCESS = 2;
    static final int STATUS_FAILED = 3;
    final MeetingInviteController controller;

    MeetingServerListener(MeetingInviteController controller) {
        this.controller = controller;
    }

    @Override
    public void onServerStart() {
        SinkLog.i("MeetingInviteController", "onServerStart");
        finishLoading(STATUS_SUCCESS);
    }

    @Override
    public void onServerError(int code) {
        SinkLog.w("MeetingInviteController", "onServerError " + code);
        finishLoading(STATUS_FAILED);
    }

    @Override
    public void onServerStop() {
        SinkLog.i("MeetingInviteController", "onServerStop");
        finishLoading(STATUS_FAILED);
    }

    private void finishLoading(int status) {
        if (controller.meetingStartStatus != STATUS_LOADING) {
            return;
        }
        controller.meetingStartStatus = status;
        controller.handler.removeMessages(InviteHandlerCallback.MSG_LOADING_TIMEOUT);
        controller.receiveMeeting();
    }
}
