/*
 * MeetingController's shared delayed pull: shows the selected member's stream.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

class PullStreamRunnable implements Runnable {
    final MeetingController controller;

    PullStreamRunnable(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.pullStream();
    }
}
