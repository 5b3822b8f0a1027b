/*
 * Sends ad reports for ADRequest's static helpers. report sends a signed show or end report for
 * an ad to the ad engine (ApiUrls.adEngineRoot + /ad/show or /ad/end; an end report also carries
 * the end code). reportUrl calls a monitor url that came with the ad as it stands. Both run
 * through AsyncManager and only log the outcome; nothing is sent while the ad engine root or the
 * url is empty, or without an ad.
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.common2.utils.EncryptUtil;
import com.hpplay.sdk.sink.business.ads.bean.ADInfo;
import com.hpplay.sdk.sink.cloud.ApiUrls;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.DeviceIdUtil;

import java.util.Map;
import java.util.TreeMap;

class ADReporter implements AsyncHttpRequestListener {
    private static final String TAG = "AD_ADReporter";

    /**
     * isEnd picks the end report, which adds endCode as "ec"; a show report sends no end code.
     */
    void report(Context context, ADInfo adInfo, String requestId, boolean isEnd, int endCode) {
        if (adInfo == null) {
            SinkLog.w(TAG, "report ignore, adInfo is null");
            return;
        }
        if (TextUtils.isEmpty(ApiUrls.adEngineRoot)) {
            SinkLog.w(TAG, "report ignore, no ad engine root");
            return;
        }
        String root = ApiUrls.adEngineRoot;
        while (root.endsWith("/")) {
            root = root.substring(0, root.length() - 1);
        }
        String url = root + (isEnd ? "/ad/end" : "/ad/show");

        Session session = Session.getInstanceOrInit();
        Map<String, String> map = new TreeMap<String, String>();
        map.put("adid", adInfo.id);
        map.put("adt", "" + adInfo.type);
        if (!TextUtils.isEmpty(requestId)) {
            map.put("rid", requestId);
        }
        if (isEnd) {
            map.put("ec", "" + endCode);
        }
        map.put("tid", session.tid);
        map.put("appid", session.appId);
        map.put("uid", "" + session.getUid(context));
        map.put("hid", session.getHid());
        map.put("mac", DeviceIdUtil.getMac(context));
        map.put("rsv", BitmapViews.getSdkVersion());
        map.put("timestamp", "" + System.currentTimeMillis());
        String sign = EncryptUtil.md5EncryData(BitmapViews.getSignContent(map) + BitmapViews.getSignKey());
        if (!TextUtils.isEmpty(sign)) {
            map.put("sign", sign.toLowerCase());
        }
        SinkLog.debug(TAG, "report " + url + "?" + BitmapViews.buildParams(map));
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, BitmapViews.buildParams(map));
        parameter.in.requestMethod = 1;
        AsyncManager.getInstance().exeHttpTask(parameter, this);
    }

    /**
     * The url is requested with GET and no parameters of its own.
     */
    void reportUrl(Context context, String url, ADInfo adInfo) {
        if (TextUtils.isEmpty(url)) {
            SinkLog.w(TAG, "reportUrl ignore, url is empty");
            return;
        }
        SinkLog.i(TAG, "reportUrl " + url + " ad: " + (adInfo == null ? null : adInfo.id));
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, null);
        parameter.in.requestMethod = 0;
        AsyncManager.getInstance().exeHttpTask(parameter, this);
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        if (parameter == null || parameter.out == null) {
            return;
        }
        if (parameter.out.resultType == 0) {
            SinkLog.debug(TAG, "report done " + parameter.in.url + " result: " + parameter.out.result);
        } else {
            SinkLog.w(TAG, "report failed " + parameter.in.url + " resultType: " + parameter.out.resultType);
        }
    }
}
