/*
 * A Runnable that MeetingInviteController.initViews posts; it applies the meeting_bg drawable to
 * the full-screen background ImageView through BitmapViews.setBackground.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.widget.ImageView;

import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.Resource;

class SetBackgroundTask implements Runnable {
    final MeetingInviteController inviteController;
    final ImageView background;
    SetBackgroundTask(MeetingInviteController controller,ImageView background) { inviteController=controller; this.background=background; }
    @Override
    public void run() {
        BitmapViews.setBackground(background, Resource.getDrawable("meeting_bg"));
    }
}
