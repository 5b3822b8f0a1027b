/*
 * Meeting mode of YoumePlayer: joins the room as a listening member in meeting mode, shows the
 * source user (the host) first, reports every member change as callback 40001 (room, user,
 * joined) so the side panel can refresh, and switches the shown video to the pulled member.
 */
package com.hpplay.sdk.sink.mirror.youme;

import com.hpplay.common2.log.LeLog;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.api;

class YoumeMeeting implements IYoumePlayer {
    private static final String TAG = "YoumeMeeting";
    /** Engine role of the TV: it receives audio and video and does not talk. */
    static final int ROLE_LISTENER = 4;
    private YoumePlayer player;

    @Override
    public void setPlayer(YoumePlayer player) {
        this.player = player;
    }

    @Override
    public void loginRoom(String roomID, String userID) {
        LeLog.i(TAG, "loginRoom " + roomID + "/" + userID);
        player.setYimMeeting(true);
        player.setShowUserID(player.getSourceUserID());
        api.joinChannelSingleMode(userID, roomID, ROLE_LISTENER, true);
    }

    @Override
    public void roomMemberChange(String channelID, MemberChange[] changes, boolean isUpdate) {
        if (player.mCallback == null) {
            LeLog.w(TAG, "roomMemberChange ignore");
            return;
        }
        for (MemberChange change : changes) {
            player.mCallback.onCallback(player.createCallback(40001, channelID, change.userID, change.isJoin));
        }
    }

    @Override
    public void pullUsersVideo(String userID) {
        LeLog.i(TAG, "pullUsersVideo " + userID);
        String old = player.getShowUserID();
        if (old != null && !old.equalsIgnoreCase(userID)) {
            api.maskVideoByUserId(old, true);
        }
        api.maskVideoByUserId(userID, false);
        player.setShowUserID(userID);
    }

    @Override
    public void stopRender() {
        player.setShowUserID(null);
    }
}
