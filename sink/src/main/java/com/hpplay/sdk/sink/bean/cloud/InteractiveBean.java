/*
 * An interactive message the sink sends to a sender over IM (PublicCastClient.sendInteractive).
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

import org.json.JSONObject;

public class InteractiveBean {

    public JSONObject toJson() {
        return JsonParser.toJson(this);
    }
}
