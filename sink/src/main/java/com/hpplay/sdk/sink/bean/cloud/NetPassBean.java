/*
 * IM pass message: pc carries the XOR-encoded, URL-encoded JSON array of pass contents.
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

import org.json.JSONObject;

public class NetPassBean {
    public String pc;

    public JSONObject toJson() {
        return JsonParser.toJson(this);
    }
}
