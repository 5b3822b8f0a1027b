/*
 * Play status the sink reports to the sender for a cast (sid, uri): st 0 progress (period and
 * duration in seconds), 1 started, 2 paused, 3 stopped (std 0 normal end, 1 failure), 4 error.
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

import org.json.JSONObject;

public class NetCastStatusBean {
    public String sid;
    public String uri;
    public String st;
    public String std;
    public String period;
    public String duration;

    public JSONObject toJson() {
        return JsonParser.toJson(this);
    }
}
