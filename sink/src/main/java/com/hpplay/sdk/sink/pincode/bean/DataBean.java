/*
 * This device's connect info sent to a sender over IM: address and ports, mac, version, time
 * (tmp), host and device names, uid/hid, app id (a) and platform (pt).
 */
package com.hpplay.sdk.sink.pincode.bean;

import com.hpplay.sdk.sink.json.JsonParser;

import org.json.JSONObject;

public class DataBean {
    public String ip;
    public String port;
    public String raop_port;
    public String airplay_port;
    public String mirror_port;
    public String link_port;
    public String agent_port;
    public String remote_port;
    public String mac;
    public String version;
    public String tmp;
    public String hostname;
    public String name;
    public String extendStr;
    public String uid;
    public String hid;
    public String a;
    public String pt;

    public JSONObject toJson() {
        return JsonParser.toJson(this);
    }
}
