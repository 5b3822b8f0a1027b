/*
 * Posted by MeetingController.refreshList: moves the adapter's highlight to the selected member
 * and redraws the list on the UI thread.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

class RefreshListRunnable implements Runnable {
    final MeetingController controller;

    RefreshListRunnable(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.mAdapter.notifySelect(controller.mSelectPosition);
        controller.mAdapter.notifyDataSetChanged();
    }
}
