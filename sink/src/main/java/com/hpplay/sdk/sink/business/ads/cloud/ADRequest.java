/*
 * Builds a signed ad query from an ADRequestBean plus session, device and source-app identifiers,
 * sends it through AsyncManager, and passes the response to an ADRequestCallback that holds this
 * object, the ad position and the retry flag. Every requestAD overload ends in the one taking a
 * URL and a retry flag; the others default to ApiUrls.AD_REQUEST_URL and false. getValidADs and
 * filterADs prune a returned ADBean's data list in place. The task field keeps the latest HTTP
 * task so that cancelTask and release can stop it. The static helpers forward show, end and URL
 * reports to a new ADReporter.
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.common2.utils.EncryptUtil;
import com.hpplay.sdk.sink.bean.ADBean;
import com.hpplay.sdk.sink.bean.ADRequestBean;
import com.hpplay.sdk.sink.business.ads.ADListener;
import com.hpplay.sdk.sink.business.ads.bean.ADInfo;
import com.hpplay.sdk.sink.cloud.ApiUrls;
import com.hpplay.sdk.sink.config.SinkConfig;
import com.hpplay.sdk.sink.feature.VipAuthSetting;
import com.hpplay.sdk.sink.pass.bean.PlayerInfoBean;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.DeviceIdUtil;
import com.hpplay.sdk.sink.util.NetworkUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 获取云端广告
 */
public class ADRequest {
    private final static String TAG = "AD_ADRequest";
    /**
     * Package-visible and set by setListener; release sets it back to null, so any reader must
     * allow for null.
     */
    ADListener listener;
    /**
     * Holds the last handle returned by exeHttpTaskWithoutParallel; each requestAD overwrites it,
     * so cancelTask and release only reach the most recent request.
     */
    AsyncTask task;
    private Context context;

    public ADRequest(Context context) {
        this.context = context;
    }

    public void requestAD(ADRequestBean adRequestBean) {
        requestAD(ApiUrls.AD_REQUEST_URL, adRequestBean, false);
    }

    public void requestAD(ADRequestBean adRequestBean, boolean isRetry) {
        requestAD(ApiUrls.AD_REQUEST_URL, adRequestBean, isRetry);
    }

    public void requestAD(String url, ADRequestBean adRequestBean) {
        requestAD(url, adRequestBean, false);
    }

    /**
     * A null bean returns early, with no task started and no callback made.
     */
    public void requestAD(String url, ADRequestBean adRequestBean, boolean isRetry) {
        SinkLog.i(TAG, "requestAD");
        if (adRequestBean == null) {
            SinkLog.w(TAG, "requestAD,value is invalid");
            return;
        }
        // The ADRequestTask is queued before the query is built, and its handle is not kept, so
        // cancelTask and release never affect it.
        ADRequestTask adRequestTask = new ADRequestTask(this);
        AsyncManager.getInstance().exeRunnable(adRequestTask, null);
        String adpos = adRequestBean.adPosition;
        String requestId = adRequestBean.requestId;

        Session session = Session.getInstanceOrInit();
        // TreeMap keeps keys sorted, so getSignContent and buildParams see the parameters in a
        // fixed alphabetical order whatever the insertion order; it also accepts the null values
        // that several of these puts can produce.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("m_ua", adRequestBean.sourceUA);
        map.put("m_android", adRequestBean.sourceAndroidID);
        map.put("adpos", adpos);
        // The BSSID of the current network is MAC-formatted and upper-cased, the same way as m_mac
        // below.
        map.put("bssid", BitmapViews.formatMac(NetworkUtil.getBssid(context)).toUpperCase());

        map.put("tid", session.tid);
        map.put("appid", session.appId);
        map.put("cappid", adRequestBean.cAppId);
        map.put("idfa", adRequestBean.idfa);
        map.put("imei", adRequestBean.imei);

        map.put("m_mac", BitmapViews.formatMac(adRequestBean.m_mac).toUpperCase());
        map.put("uid", "" + session.getUid(context));
        map.put("hid", session.getHid());
        map.put("s", adRequestBean.sessionId);
        map.put("androidid", BitmapViews.getAndroidId(context));
        map.put("uri", adRequestBean.uri);
        map.put("version", "6.0");
        map.put("rsv", BitmapViews.getSdkVersion());
        map.put("mac", DeviceIdUtil.getMac(context));
        map.put("timestamp", "" + System.currentTimeMillis());

        // Source identifiers come from the parser's player info for this uri when it exists;
        // otherwise they are split out of the bean's sourceUid. If neither is present, suid,
        // suuid, sssid and stid are left out.
        PlayerInfoBean playerInfoBean = Session.getInstanceOrInit().getParser(context).getPlayerInfo(adRequestBean.uri);
        if (playerInfoBean != null) {
            String sourceUid = Session.getInstanceOrInit().getParser(context).getSourceUid(adRequestBean.uri);
            if (!TextUtils.isEmpty(sourceUid)) {
                map.put("suid", sourceUid);
            }
            map.put("suuid", playerInfoBean.vuuid);
            map.put("sssid", playerInfoBean.vsession);
            map.put("stid", playerInfoBean.tid);
        } else if (!TextUtils.isEmpty(adRequestBean.sourceUid)) {
            map.put("suid", adRequestBean.sourceUid);
            HashMap<String, String> sessionMaps = BitmapViews.parseSourceUid(adRequestBean.sourceUid);
            if (sessionMaps != null) {
                map.put("suuid", sessionMaps.get("source_uuid"));
                map.put("sssid", sessionMaps.get("source_session"));
                map.put("stid", sessionMaps.get("source_tid"));
            }
        }
        if (SinkConfig.reportApkVersion) {
            map.put("apk_ver", "" + BitmapViews.getApkVersion(context));
        }

        //uuid,ssid 依次取自vipsdk、业务侧、本地存储
        map.put("uuid", getIdentity(true));
        map.put("ssid", getIdentity(false));

        // Only ad position "1" adds stype and a raw extend. The raw value is what gets signed, and
        // it is swapped for its URL-encoded form after signing.
        if ("1".equals(adRequestBean.adPosition)) {
            map.put("stype", "1,2");

            map.put("extend", Session.getInstanceOrInit().adExtend);
        }

        if (!TextUtils.isEmpty(adRequestBean.sceneVid)) {
            map.put("vid", adRequestBean.sceneVid);
        }
        if (!TextUtils.isEmpty(adRequestBean.sceneSid)) {
            map.put("sid", adRequestBean.sceneSid);
        }
        map.put("model", session.getMode());
        if (!TextUtils.isEmpty(adRequestBean.tvhid)) {
            map.put("tvhid", adRequestBean.tvhid);
        }
        if (!TextUtils.isEmpty(adRequestBean.itvCid)) {
            map.put("itvCid", adRequestBean.itvCid);
        }
        if (!TextUtils.isEmpty(adRequestBean.url)) {
            map.put("url", adRequestBean.url);
        }
        // The MD5 is taken over the sorted content plus the sign key before any value is
        // URL-encoded, so it covers the raw extend, url, m_ua and s. The sign key itself is added
        // afterwards and is not part of the hash input. An empty hash means no sign parameter is
        // sent.
        String sign = EncryptUtil.md5EncryData(BitmapViews.getSignContent(map) + BitmapViews.getSignKey());
        if (!TextUtils.isEmpty(sign)) {
            map.put("sign", sign.toLowerCase());
        }

        // When adExtend is empty, the else branch writes back the same raw value, so extend is
        // unchanged. If encoding throws, the raw value put in before signing stays.
        if ("1".equals(adRequestBean.adPosition)) {
            if (!TextUtils.isEmpty(Session.getInstanceOrInit().adExtend)) {
                try {
                    map.put("extend", URLEncoder.encode(Session.getInstanceOrInit().adExtend, "utf-8"));
                } catch (Exception e) {
                    SinkLog.w(TAG, e);
                }
            } else {
                map.put("extend", Session.getInstanceOrInit().adExtend);
            }
        }

        //encode
        if (!TextUtils.isEmpty(adRequestBean.url)) {
            // Each encode failure is logged and leaves the raw value in place, so the request is
            // still sent.
            try {
                map.put("url", URLEncoder.encode(adRequestBean.url, "utf-8"));
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
        }
        if (!TextUtils.isEmpty(adRequestBean.sourceUA)) {
            try {
                map.put("m_ua", URLEncoder.encode(adRequestBean.sourceUA, "utf-8"));
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
        }
        if (!TextUtils.isEmpty(adRequestBean.sessionId)) {
            try {
                map.put("s", URLEncoder.encode(adRequestBean.sessionId, "utf-8"));
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
        }
        SinkLog.debug(TAG, "requestAD " + url + "?" + BitmapViews.buildParams(map));
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, BitmapViews.buildParams(map));
        parameter.in.tryCount = adRequestBean.tryCount;
        parameter.in.requestMethod = 1;
        // A non-empty requestId becomes the HTTP task id; otherwise AsyncManager's default id
        // stays.
        if (!TextUtils.isEmpty(requestId)) {
            parameter.in.id = requestId;
        }
        ADRequestCallback adRequestCallback = new ADRequestCallback(this, adpos, isRetry);
        // Replaces any earlier task handle without cancelling the earlier task.
        task = AsyncManager.getInstance().exeHttpTaskWithoutParallel(parameter, adRequestCallback);
    }

    public static void reportShowAD(Context context, ADInfo adInfo, String requestId) {
        SinkLog.i(TAG, "reportShowAD");
        // Show and end reports share ADReporter.report: the boolean marks an end report, and a
        // show report always passes 0 as the end code.
        new ADReporter().report(context, adInfo, requestId, false, 0);
    }

    public static void reportEndAD(Context context, ADInfo adInfo, String requestId, int endCode) {
        SinkLog.i(TAG, "reportEndAD");
        new ADReporter().report(context, adInfo, requestId, true, endCode);
    }

    public static void reportAD(Context context, String url, ADInfo adInfo) {
        new ADReporter().reportUrl(context, url, adInfo);
    }

    public void setListener(ADListener listener) {
        this.listener = listener;
    }

    /**
     * 检查ADBean是否有效,并返回ADBean下支持的投屏广告
     */
    public List<ADBean.DataBean> getValidADs(ADBean adBean, List<Integer> adTypeList) {
        // Filters adBean.data in place through its iterator, so the caller's ADBean is changed and
        // the returned list is that same object. An entry survives only if it is non-null, its ef
        // equals 1, its t is in adTypeList, and, when t is 2, its md5 is non-empty. A null bean or
        // null data returns null, and an empty list is returned as is. adTypeList is only read
        // when data has entries.
        List<ADBean.DataBean> dataBeans = null;
        //数据格式错误
        if (adBean == null || adBean.data == null) {
            SinkLog.i(TAG, "getValidADs invalid adBean " + adBean);
            return null;
        }
        SinkLog.i(TAG, "getValidADs adBean size " + adBean.data.size());
        //step1:允许空数据
        dataBeans = adBean.data;
        if (dataBeans.size() > 0) {
            Iterator<ADBean.DataBean> iterator = dataBeans.iterator();
            while (iterator.hasNext()) {
                ADBean.DataBean clistBean = iterator.next();
                if (clistBean == null) {
                    iterator.remove();
                    SinkLog.w(TAG, "getValidADs null clistBean");
                    continue;
                }
                //step2:筛选符合要求的广告数据
                if (clistBean.ef != 1) {
                    iterator.remove();
                    SinkLog.w(TAG, "getValidADs wrong ef " + clistBean.ef);
                    continue;
                }
                //不支持的类型
                if (!adTypeList.contains(clistBean.t)) {
                    iterator.remove();
                    SinkLog.w(TAG, "getValidADs nonsupport type " + clistBean.t);
                    continue;
                }
                //若为视频广告则需要提供md5,否则则略过该广告
                if (clistBean.t == 2 && TextUtils.isEmpty(clistBean.md5)) {
                    iterator.remove();
                    SinkLog.w(TAG, "getValidADs video must provide md5");
                }
            }
        }
        return dataBeans;
    }


    /**
     * A looser form of getValidADs that removes only null entries and entries whose t is not in
     * adTypeList, with no ef or md5 checks. It also mutates adBean.data in place and returns it,
     * and its warnings reuse the getValidADs text.
     */
    public List<ADBean.DataBean> filterADs(ADBean adBean, List<Integer> adTypeList) {
        List<ADBean.DataBean> dataBeans = null;
        //数据格式错误
        if (adBean == null || adBean.data == null) {
            return null;
        }
        //step1:允许空数据
        dataBeans = adBean.data;
        if (dataBeans.size() > 0) {
            Iterator<ADBean.DataBean> iterator = dataBeans.iterator();
            while (iterator.hasNext()) {
                ADBean.DataBean clistBean = iterator.next();
                if (clistBean == null) {
                    iterator.remove();
                    SinkLog.w(TAG, "getValidADs null clistBean");
                    continue;
                }
                //不支持的类型
                if (!adTypeList.contains(clistBean.t)) {
                    iterator.remove();
                    SinkLog.w(TAG, "getValidADs nonsupport type " + clistBean.t);
                }
            }
        }
        return dataBeans;
    }

    /**
     * Looks up uuid when the flag is true and ssid otherwise. Each later source is asked only when
     * the earlier result is null or empty, and the Preference default is returned as it is, even
     * if empty.
     */
    private String getIdentity(boolean uuid) {
        String identify = null;
        VipAuthSetting vipAuthSetting = Session.getInstanceOrInit().getVipAuthSDK().getSetting();
        if (vipAuthSetting != null) {
            if (uuid) {
                identify = vipAuthSetting.uuid;
            } else {
                identify = vipAuthSetting.ssid;
            }
        }
        if (TextUtils.isEmpty(identify)) {
            identify = Session.getInstanceOrInit().getBusinessHelper().getIdentity();
        }
        if (TextUtils.isEmpty(identify)) {
            identify = Preference.getInstance().getDefaultIdentity();
        }
        return identify;
    }

    public void release() {
        // The listener is dropped only when a task exists, so calling release before the first
        // requestAD keeps the listener.
        if (task != null) {
            SinkLog.i(TAG, "release");
            task.cancel(true);
            listener = null;
        }
    }

    public void cancelTask() {
        // Unlike release, this keeps the listener, so a later requestAD can still report to it.
        if (task != null) {
            SinkLog.i(TAG, "cancelTask");
            task.cancel(true);
        }
    }
}
