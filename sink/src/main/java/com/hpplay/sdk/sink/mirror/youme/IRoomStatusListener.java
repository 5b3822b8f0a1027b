/*
 * Room events YoumeEntrance passes to the meeting side panel: members joining or leaving, and a
 * member's mic being opened or closed.
 */
package com.hpplay.sdk.sink.mirror.youme;

public interface IRoomStatusListener {
    void onMemberChange(String roomId, String userId, boolean isJoin);

    void onMicStatusChange(String userId, boolean isOpenMic);
}
