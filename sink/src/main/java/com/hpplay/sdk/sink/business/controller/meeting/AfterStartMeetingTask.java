/*
 * Posted by MeetingInviteController.startMeeting 1.5 s after acceptance: the meeting has been
 * handed to the mirror player, so the invite screen tears down and its Activity finishes
 * (acceptance is already reported, so no refusal is sent).
 */
package com.hpplay.sdk.sink.business.controller.meeting;

class AfterStartMeetingTask implements Runnable {
    final MeetingInviteController controller;

    AfterStartMeetingTask(MeetingInviteController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.handlePause();
    }
}
