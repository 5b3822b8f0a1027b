/*
 * Asks the cloud for resource positions (comma-separated position codes) with the session's
 * app, device and language; ResPositionResultListener parses the reply for the callback.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Context;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.Resource;

import java.util.HashMap;
import java.util.Map;

/**
 * Each call reads the current Session and locale, packs them with the caller's codes into one
 * parameter map, and hands the formatted string to AsyncManager together with a
 * ResPositionResultListener that holds this request and the callback. The request returns at once,
 * and the callback is reached only through that listener once the HTTP task finishes.
 */
public class ResPositionRequest {
    private static final String TAG = "ResPositionRequest";
    private final Context context;

    public ResPositionRequest(Context context) {
        this.context = context;
    }

    public void request(String url, String codes, ResPositionCallback callback) {
        SinkLog.i(TAG, "request " + codes);
        // Session values are read on every call, so each request carries the uid and hid current
        // at that moment. The codes string goes out exactly as the caller gives it, for example
        // "a,b".
        Session session = Session.getInstanceOrInit();
        Map<String, String> params = new HashMap<>();
        params.put("appid", session.appId);
        params.put("uid", session.getUid(context));
        params.put("hid", session.getHid());
        params.put("language", Resource.getLanguage(context));
        params.put("code", codes);
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, BitmapViews.formatParams(params));
        AsyncManager.getInstance().exeHttpTask(parameter, new ResPositionResultListener(this, callback));
    }
}
