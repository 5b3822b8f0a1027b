/*
 * Room events for the meeting side panel. A member joining or leaving refreshes the member list,
 * at most once per 500 ms (it waits out the rest of that time after the last request). A mic
 * change redraws that member's mic icon on the UI thread.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import com.hpplay.sdk.sink.mirror.youme.IRoomStatusListener;

class RoomStatusListener implements IRoomStatusListener {
    static final long MIN_REQUEST_GAP_MS = 500;
    final MeetingController controller;

    RoomStatusListener(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void onMemberChange(String roomId, String userId, boolean isJoin) {
        long wait = MIN_REQUEST_GAP_MS - (System.currentTimeMillis() - controller.mLastRequestTime);
        controller.removeCallbacks(controller.mRequestRunnable);
        controller.postDelayed(controller.mRequestRunnable, Math.max(0, wait));
    }

    @Override
    public void onMicStatusChange(String userId, boolean isOpenMic) {
        controller.post(() -> {
            for (int i = 0; i < controller.mBeanList.size(); i++) {
                if (userId.equalsIgnoreCase(controller.mBeanList.get(i).yuid)) {
                    controller.mAdapter.updateView(controller.mMemberList, i, isOpenMic);
                }
            }
        });
    }
}
