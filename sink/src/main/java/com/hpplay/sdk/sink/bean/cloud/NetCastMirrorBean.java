/*
 * IM mirror request (or a meeting joined from an invite): the room to log into (roomid) as
 * userID, the sender's user in that room (sourceUserID), the session (sid) and sender (suid,
 * app_id), the engine (pol) and the scene (0 only preloads the engine). isMeeting marks a
 * meeting rather than a plain mirror.
 */
package com.hpplay.sdk.sink.bean.cloud;

public class NetCastMirrorBean {
    public String sid;
    public String suid;
    public String app_id;
    public String roomid;
    public String userID;
    public String sourceUserID;
    public String pol;
    public int scene;
    public boolean isMeeting;
}
