/*
 * The mode-specific half of YoumePlayer, picked by setPlayerType: YoumeMeeting for multi-party
 * meetings, YoumeMirror for a one-to-one relayed mirror. It joins the room, reacts to member
 * changes, pulls a user's video and resets its own state when rendering stops.
 */
package com.hpplay.sdk.sink.mirror.youme;

import com.youme.voiceengine.MemberChange;

interface IYoumePlayer {
    void setPlayer(YoumePlayer player);

    void loginRoom(String roomID, String userID);

    void roomMemberChange(String channelID, MemberChange[] changes, boolean isUpdate);

    void pullUsersVideo(String userID);

    void stopRender();
}
