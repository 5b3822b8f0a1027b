/*
 * The cloud auth reply: a status and the data part with the device's server ids (uid, hid,
 * reg_time), the session token and tid, the token/expire/heartbeat timings, the service list
 * (serv_list), the cloud switches (switch) and the DLNA cast config (dconf). AuthSDK caches the
 * service list, switches and DLNA config back as JSON through their toJson().
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

import org.json.JSONObject;

import java.util.List;

public class AuthSDKBean {
    public int status;
    public DataEntity data;

    public static class DataEntity {
        public String uid;
        public String hid;
        public String reg_time;
        public String token;
        public String tid;
        public String tip;
        public String msg;
        public int token_time;
        public int expire_time;
        public long server_time;
        public int scan_time;
        public ServListEntity serv_list;
        @JsonParser.Key("switch")
        public SwitchEntity switchX;
        public DlnaConfigEntity dconf;

        public static class ServListEntity {
            public String ver;
            public List<UrlListEntity> url_list;

            public JSONObject toJson() {
                return JsonParser.toJson(this);
            }

            public static class UrlListEntity {
                public String name;
                public String url;
            }
        }

        /**
         * The switch object kept whole: CloudSwitch parses its keys from the JSON this gives back.
         */
        public static class SwitchEntity {
            private final JSONObject json;

            public SwitchEntity(JSONObject json) {
                this.json = json;
            }

            public JSONObject toJson() {
                return json;
            }
        }

        public static class DlnaConfigEntity {
            public String ver;
            public String cmp;

            public JSONObject toJson() {
                return JsonParser.toJson(this);
            }
        }
    }
}
