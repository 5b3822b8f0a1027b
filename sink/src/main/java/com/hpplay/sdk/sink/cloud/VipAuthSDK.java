/*
 * VIP (member rights) auth of this device, built once by Session.getVipAuthSDK. requestAuth asks
 * the VIP auth root that the main auth reply set (ApiUrls.vipAuthRoot; skipped while it is empty)
 * with the device uid and hid; a good reply's data.uuid and data.ssid become the VipAuthSetting
 * that ads and rights checks read. refresh asks again; refreshRights drops the held rights first;
 * logout drops them; notifyLogout logs the reason the sender logged this device out.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.feature.VipAuthSetting;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.SinkLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

public class VipAuthSDK {
    private static final String TAG = "VipAuthSDK";
    private final Context context;
    private volatile VipAuthSetting setting;

    public VipAuthSDK(Context context) {
        this.context = context;
    }

    public VipAuthSetting getSetting() {
        return setting;
    }

    public String getUuid() {
        VipAuthSetting current = setting;
        return current == null ? null : current.uuid;
    }

    public void requestAuth() {
        if (TextUtils.isEmpty(ApiUrls.vipAuthRoot)) {
            SinkLog.i(TAG, "requestAuth ignore, no vip auth root");
            return;
        }
        Session session = Session.getInstanceOrInit();
        Map<String, String> map = new TreeMap<String, String>();
        map.put("uid", session.getUid(context));
        map.put("hid", session.getHid());
        AsyncHttpParameter parameter = new AsyncHttpParameter(ApiUrls.vipAuthRoot, BitmapViews.buildParams(map));
        AsyncManager.getInstance().exeHttpTask(parameter, new AsyncHttpRequestListener() {
            @Override
            public void onRequestResult(AsyncHttpParameter para) {
                onAuthResult(para);
            }
        });
    }

    private void onAuthResult(AsyncHttpParameter para) {
        if (para.out.resultType != 0 || TextUtils.isEmpty(para.out.result)) {
            SinkLog.w(TAG, "requestAuth failed " + para.out.resultType);
            return;
        }
        try {
            JSONObject data = new JSONObject(para.out.result).optJSONObject("data");
            if (data != null) {
                VipAuthSetting newSetting = new VipAuthSetting();
                newSetting.uuid = data.optString("uuid");
                newSetting.ssid = data.optString("ssid");
                setting = newSetting;
                SinkLog.i(TAG, "requestAuth uuid:" + newSetting.uuid);
            }
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }

    public void refresh() {
        requestAuth();
    }

    public void refreshRights() {
        setting = null;
        requestAuth();
    }

    public void logout() {
        SinkLog.i(TAG, "logout");
        setting = null;
    }

    public void notifyLogout(int reason) {
        SinkLog.i(TAG, "notifyLogout reason:" + reason);
    }
}
