/*
 * The sink's answer to a meeting invite: whether it joins (isAccept), the room and user in it,
 * and the sink's own app id (rappid) and uid (ruid).
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

import org.json.JSONObject;

public class ReceiveMeetingBean {
    public String rappid;
    public String ruid;
    public String roomid;
    public String yuid;
    public boolean isAccept;

    public JSONObject toJson() {
        return JsonParser.toJson(this);
    }
}
