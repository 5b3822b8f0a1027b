/*
 * The business config reply: status and the two files the device keeps in step with the cloud,
 * the DLNA config (dlnatp, with its enable switch) and the native lib (solib), each with its
 * download url and md5.
 */
package com.hpplay.sdk.sink.bean;

import com.hpplay.sdk.sink.json.JsonParser;

public class BusinessConfigBean {
    public int status;
    public Data data;

    public static class Data {
        public Dlnatp dlnatp;
        public Solib solib;

        public static class Dlnatp {
            public String url;
            public String md5;
            public int enable;
        }

        public static class Solib {
            public String url;
            public String md5;
        }
    }

    /**
     * Null for empty or malformed text.
     */
    public static BusinessConfigBean formJson(String json) {
        return JsonParser.fromJson(json, BusinessConfigBean.class);
    }
}
