/*
 * Relayed-mirror mode of YoumePlayer: joins the room outside meeting mode and shows only the
 * source user (the one casting); when that user (re)joins, its video is unmasked again.
 */
package com.hpplay.sdk.sink.mirror.youme;

import com.hpplay.common2.log.LeLog;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.api;

class YoumeMirror implements IYoumePlayer {
    private static final String TAG = "YoumeMirror";
    private YoumePlayer player;

    @Override
    public void setPlayer(YoumePlayer player) {
        this.player = player;
    }

    @Override
    public void loginRoom(String roomID, String userID) {
        LeLog.i(TAG, "loginRoom " + roomID + "/" + userID);
        player.setYimMeeting(false);
        player.setShowUserID(player.getSourceUserID());
        api.joinChannelSingleMode(userID, roomID, YoumeMeeting.ROLE_LISTENER, true);
    }

    @Override
    public void roomMemberChange(String channelID, MemberChange[] changes, boolean isUpdate) {
        String source = player.getSourceUserID();
        for (MemberChange change : changes) {
            if (change.isJoin && change.userID != null && change.userID.equalsIgnoreCase(source)) {
                api.maskVideoByUserId(change.userID, false);
            }
        }
    }

    @Override
    public void pullUsersVideo(String userID) {
        api.maskVideoByUserId(userID, false);
        player.setShowUserID(userID);
    }

    @Override
    public void stopRender() {
        player.setShowUserID(null);
    }
}
