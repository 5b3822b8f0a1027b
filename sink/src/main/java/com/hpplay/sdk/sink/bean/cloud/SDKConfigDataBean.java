/*
 * The SDK config reply: limits and switches (slimit, jdpack, cyclean) that SdkConfigListener
 * stores in Preference.
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

public class SDKConfigDataBean {
    public int status;
    public DataEntity data;

    public static class DataEntity {
        public int slimit;
        public int jdpack;
        public int cyclean;
    }

    public static SDKConfigDataBean parseJson(String json) {
        return JsonParser.parse(json, SDKConfigDataBean.class);
    }
}
