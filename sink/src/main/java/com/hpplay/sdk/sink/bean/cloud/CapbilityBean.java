/*
 * The sink's capability sent with the IM connect: name, local address and port, network bssid,
 * feature bits (fe), protocol version (ver), mirror engine (pol 4 = the meeting/mirror engine)
 * and device serial (dsn).
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

import org.json.JSONObject;

public class CapbilityBean {
    public String name;
    public String localip;
    public String localport;
    public String bssid;
    public String fe;
    public String ver;
    public String pol;
    public String dsn;

    public JSONObject toJson() {
        return JsonParser.toJson(this);
    }
}
