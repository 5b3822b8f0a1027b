/*
 * MeetingController's shared scheduled refresh: requests the member list again.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

class RequestMembersRunnable implements Runnable {
    final MeetingController controller;

    RequestMembersRunnable(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.requestMemberList();
    }
}
