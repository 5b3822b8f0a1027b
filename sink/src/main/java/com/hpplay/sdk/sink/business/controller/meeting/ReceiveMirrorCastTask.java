/*
 * A Runnable that MeetingInviteController.startMeeting posts; it passes the meeting's
 * NetCastMirrorBean to onReceiveMirrorCast on PublicCastClient's current CloudListener and does
 * nothing when no listener is registered.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.cloud.CloudListener;
import com.hpplay.sdk.sink.cloud.PublicCastClient;

class ReceiveMirrorCastTask implements Runnable {
    final MeetingInviteController inviteController;
    final NetCastMirrorBean bean;
    ReceiveMirrorCastTask(MeetingInviteController controller,NetCastMirrorBean bean) { inviteController=controller; this.bean=bean; }
    @Override
    public void run() {
        CloudListener listener = PublicCastClient.getInstanceOrInit().getListener();
        if (listener != null) {
            listener.onReceiveMirrorCast(bean);
        }
    }
}
