/*
 * The sink's answer to a sender's IM connect for one session (sid): status (st), status detail
 * (std) and connect mode (cm).
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

import org.json.JSONObject;

public class NetCastConnectBean {
    public String sid;
    public String st;
    public String std;
    public String cm;

    public JSONObject toJson() {
        return JsonParser.toJson(this);
    }
}
