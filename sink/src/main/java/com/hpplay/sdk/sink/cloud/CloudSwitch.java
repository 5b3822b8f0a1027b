/*
 * The cloud switches of the auth reply ("switch" object), parsed by parseSwitch from fresh or
 * cached JSON. Flags missing from the JSON keep their defaults: device scan and meetings on,
 * clearing of empty service urls and the lebo service off. switchVer is sent back with the next
 * auth so the cloud knows which switches the sink holds.
 */
package com.hpplay.sdk.sink.cloud;

import android.text.TextUtils;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import org.json.JSONObject;

public class CloudSwitch {
    private static final String TAG = "CloudSwitch";
    public String switchVer = "";
    private SwitchEntity switchEntity;

    public static class SwitchEntity {
        public int douyuTVPlayer;
        public UrlEntity CIBN_BK;
        boolean deviceScan = true;
        boolean clearEmptyUrl;
        boolean meeting = true;
        boolean leboService;
    }

    public static class UrlEntity {
        public String url;
    }

    /** True when the JSON parsed; a bad JSON leaves the switches as they were. */
    public synchronized boolean parseSwitch(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject o = new JSONObject(json);
            SwitchEntity entity = new SwitchEntity();
            entity.douyuTVPlayer = o.optInt("douyuTVPlayer", 0);
            JSONObject cibn = o.optJSONObject("CIBN_BK");
            if (cibn != null) {
                entity.CIBN_BK = new UrlEntity();
                entity.CIBN_BK.url = cibn.optString("url");
            }
            entity.deviceScan = o.optInt("device_scan", 1) == 1;
            entity.clearEmptyUrl = o.optInt("clear_empty_url", 0) == 1;
            entity.meeting = o.optInt("meeting", 1) == 1;
            entity.leboService = o.optInt("lebo_service", 0) == 1;
            switchEntity = entity;
            switchVer = o.optString("ver", "");
            return true;
        } catch (Exception e) {
            SinkLog.w(TAG, "parseSwitch failed " + e);
            return false;
        }
    }

    public SwitchEntity getSwitchEntity() {
        return switchEntity;
    }

    public boolean isDeviceScanEnabled() {
        return switchEntity == null || switchEntity.deviceScan;
    }

    public boolean isClearEmptyUrl() {
        return switchEntity != null && switchEntity.clearEmptyUrl;
    }

    public boolean isMeetingSupported() {
        return switchEntity == null || switchEntity.meeting;
    }

    public boolean isLeboServiceEnabled() {
        return switchEntity != null && switchEntity.leboService;
    }

    /** The QR task needs the gslb root the auth reply gave. */
    public boolean isGslbValid() {
        return !TextUtils.isEmpty(ApiUrls.gslbRoot);
    }

    public synchronized void release() {
        switchEntity = null;
        switchVer = "";
    }
}
