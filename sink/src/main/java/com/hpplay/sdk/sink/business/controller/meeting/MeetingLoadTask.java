/*
 * Runs on the async pool for MeetingInviteController.receiveMeeting: loads and initialises the
 * meeting engine through initMeeting, away from the UI thread.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

class MeetingLoadTask implements Runnable {
    final MeetingInviteController controller;

    MeetingLoadTask(MeetingInviteController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.initMeeting();
    }
}
