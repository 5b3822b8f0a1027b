/*
 * IM meeting invite: the room (roomid), meeting code (mcode) and name, this device's user in
 * the room (yuid), the host (host, nickname hnick) and the inviting sender (suid, syuid, sappid),
 * with the engine (pol).
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

public class NetMeetingBean {
    public String roomid;
    public String mcode;
    public String meetingName;
    public String yuid;
    public String host;
    public String hnick;
    public String suid;
    public String syuid;
    public String sappid;
    public int pol;

    /**
     * Null for empty or malformed text.
     */
    public static NetMeetingBean parseJson(String json) {
        return JsonParser.parse(json, NetMeetingBean.class);
    }

    @Override
    public String toString() {
        return "NetMeetingBean{roomid=" + roomid + ", mcode=" + mcode + ", meetingName=" + meetingName
                + ", yuid=" + yuid + ", suid=" + suid + ", hnick=" + hnick + "}";
    }
}
