/*
 * Requests a post ad for a video cast. canRequestAD gates the call; requestPatchAD then builds a
 * signed parameter map from the cast's OutParameters and the local device identity, sends it to
 * ApiUrls.POST_AD_URL, and hands the response to a PostADCallback holding this object and those
 * parameters. callbackInvalidAD and reportRequestResult let package code tell the listener about a
 * failed request and report the outcome. The parameters and task fields keep the latest request so
 * cancelRequest can notify the listener and cancel it. Both requestPatchAD and cancelRequest clear
 * any pending timeoutTask on the main-thread handler.
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.common2.utils.EncryptUtil;
import com.hpplay.sdk.sink.cloud.ApiUrls;
import com.hpplay.sdk.sink.cloud.SinkDataReport;
import com.hpplay.sdk.sink.pass.bean.PlayerInfoBean;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.DeviceIdUtil;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class VideoPostADRequest {
    private final String tag = "AD_VideoPostADRequest";
    /**
     * Package-visible and possibly null; every use in this class checks it first.
     */
    PostADListener listener;
    private OutParameters parameters;
    private Context context;
    private AsyncTask task;
    /**
     * Bound to the main looper; cancelTimeoutCheck removes any pending run of timeoutTask from it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeoutTask = new PostADTimeoutTask(this);

    public VideoPostADRequest(Context context) {
        this.context = context;
    }

    /**
     * 请求后贴片广告
     */
    public boolean requestPatchAD(final OutParameters parameters, String adPosId) {
        // A failed gate returns false without touching any state. A true result means the request
        // was sent and this.parameters now refers to it.
        if (!canRequestAD(parameters)) {
            return false;
        }
        SinkLog.i(tag, "requestVideoPatchAD");
        // Any timeout pending from an earlier request is removed before the new one starts.
        cancelTimeoutCheck();
        this.parameters = parameters;
        Session session = Session.getInstanceOrInit();
        Map<String, String> map = new TreeMap<String, String>();
        //广告位id
        map.put("ad_pos_id", adPosId);
        //广告版本
        map.put("ad_ver", "1.1");
        //源应用标识
        map.put("se_app_id", parameters.sourceChannel);
        //视频源url
        map.put("se_src_url", parameters.url);
        //源应用版本
        map.put("se_ver", parameters.sourceAPPVersion);

        // Player info is looked up by urlID. se_uid falls back to parameters.sourceUid when there
        // is no player info or the parser gives an empty uid.
        PlayerInfoBean playerInfoBean = Session.getInstanceOrInit().getParser(context).getPlayerInfo(parameters.urlID);
        if (playerInfoBean != null) {
            map.put("se_uid", Session.getInstanceOrInit().getParser(context).getSourceUid(parameters.urlID));
            //源应用uuid
            map.put("se_uuid", playerInfoBean.vuuid);
            //源应用ssid
            map.put("se_ssid", playerInfoBean.vsession);
        }
        if (TextUtils.isEmpty(map.get("se_uid"))) {
            map.put("se_uid", parameters.sourceUid);
        }

        //源应用系统android id
        map.put("se_android_id", parameters.sourceID);
        //源应用mac
        map.put("se_mac", TextUtils.isEmpty(parameters.sourceMac) ? "" : parameters.sourceMac.replace(":", ""));
        //源应用hid
        map.put("se_hid", parameters.sourceHID);
        //源应用imei
        map.put("se_imei", parameters.sourceID);
        //源应用idfa
        map.put("se_idfa", parameters.sourceID);

        //投屏sdk的业务key
        map.put("re_app_id", session.appId);
        //ssdk 版本
        map.put("re_ver", BitmapViews.getSdkVersion());
        map.put("re_uid", session.getUid(context));
        map.put("re_uuid", Preference.getInstance().getUuid());
        map.put("re_ssid", Preference.getInstance().getSsid());
        map.put("re_mac", DeviceIdUtil.getMac(context));
        map.put("re_hid", session.getHid());
        map.put("timestamp", "" + System.currentTimeMillis());

        // The hash covers the sorted raw values before encoding, so se_src_url, se_ssid and
        // re_ssid are signed unencoded.
        String sign = EncryptUtil.md5EncryData(BitmapViews.getSignContent(map) + BitmapViews.getSignKey());
        if (!TextUtils.isEmpty(sign)) {
            map.put("sign", sign.toLowerCase());
        }

        if (!TextUtils.isEmpty(parameters.url)) {
            try {
                map.put("se_src_url", URLEncoder.encode(parameters.url, "utf-8"));
            } catch (Exception e) {
                SinkLog.w(tag, e);
            }
        }
        if (playerInfoBean != null && !TextUtils.isEmpty(playerInfoBean.vsession)) {
            try {
                // The single-argument URLEncoder.encode uses the platform default charset, unlike
                // the utf-8 calls around it.
                map.put("se_ssid", URLEncoder.encode(playerInfoBean.vsession));
            } catch (Exception e) {
                SinkLog.w(tag, e);
            }
        }
        if (!TextUtils.isEmpty(Preference.getInstance().getSsid())) {
            try {
                map.put("re_ssid", URLEncoder.encode(Preference.getInstance().getSsid(), "utf-8"));
            } catch (Exception e) {
                SinkLog.w(tag, e);
            }
        }
        SinkLog.debug(tag, "request post AD " + ApiUrls.POST_AD_URL + "?" + BitmapViews.buildParams(map));
        AsyncHttpParameter parameter = new AsyncHttpParameter(ApiUrls.POST_AD_URL, BitmapViews.buildParams(map));
        parameter.in.requestMethod = 1;
        PostADCallback postADCallback = new PostADCallback(this, parameters);
        // Only this latest task is kept for cancelRequest.
        task = AsyncManager.getInstance().exeHttpTaskWithoutParallel(parameter, postADCallback);
        return true;
    }

    /**
     * Requires ads enabled in settings and a non-local url, then castType 1 with mimeType 102 or
     * 0. Any other cast or mime type returns false without logging. parameters must be non-null
     * because its url is read first.
     */
    public boolean canRequestAD(OutParameters parameters) {
        boolean isOpenAD = Session.getInstanceOrInit().getCustomSetting().isADEnabled();
        boolean isLocalUrl = BitmapViews.isLocalUrl(parameters.url);
        if (!isOpenAD || isLocalUrl) {
            SinkLog.i(tag, "canRequestAD false,isLocalUrl: " + isLocalUrl);
            return false;
        }
        if (parameters.castType == 1 &&
                (parameters.mimeType == 102 || parameters.mimeType == 0)) {
            SinkLog.i(tag, "canRequestAD true,mime type is video");
        } else {
            return false;
        }
        return true;
    }

    public void setListener(PostADListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener the request gave no usable ad (false, with null ad data), then reports
     * the result.
     */
    final void callbackInvalidAD(OutParameters parameters, String adID) {
        SinkLog.i(tag, "callbackInvalidAD");
        if (listener != null) {
            listener.onRequest(parameters, false, null);
        }
        reportRequestResult(parameters, adID);
    }

    final void reportRequestResult(OutParameters parameters, String adID) {
        SinkLog.i(tag, "videoPostADRequestReport errorCode: " + adID);
        // The last argument is true when adID is null or empty.
        SinkDataReport.getInstance().reportAD(parameters, null, 300, TextUtils.isEmpty(adID));
    }

    private void cancelTimeoutCheck() {
        SinkLog.i(tag, "cancelTimeoutCheck");
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * The listener receives the parameters of the last requestPatchAD call, or null if there was
     * none. The timeout is cleared first so a pending check cannot run after cancellation.
     */
    public void cancelRequest() {
        SinkLog.i(tag, "cancelRequest");
        cancelTimeoutCheck();
        if (listener != null) {
            listener.onCancelRequest(parameters);
        }
        if (task != null) {
            task.cancel(true);
        }
    }
}
