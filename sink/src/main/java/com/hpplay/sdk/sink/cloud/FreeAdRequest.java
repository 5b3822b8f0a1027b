/*
 * Decides whether playback takes the ad-free path or the normal ad path, and fetches the ad-free
 * right from the server. checkFreeAd chooses from the session's network and public ad-free states,
 * falling back to the integrator's checkADControlCallback. requestFreeAdByCast runs that check,
 * then asks the server when no network result is held yet. Replies go to listener classes that
 * hold this instance. The JSON extension strings built here are stored in Session.adExtend.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.json.JsonObjectWrapper;
import com.hpplay.sdk.sink.business.BusinessManager;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class FreeAdRequest {
    private static final String TAG = "FreeAdRequest";

    public static final String KEY_FREE_AD = "freeAd";
    public static final String KEY_OPENID = "openid";
    public static final String KEY_SHOW_AGREEMENT = "showAgreement";

    private Context context;
    Session session;

    public FreeAdRequest(Context context) {
        this.context = context;
        this.session = Session.getInstanceOrInit();
    }

    /**
     * uid, appid and token are shared by every free-ad request here; token is whatever the session
     * holds at call time.
     */
    private Map<String, String> buildBaseParams() {
        Map<String, String> config = new HashMap<String, String>();
        config.put("appid", session.appId);
        config.put("uid", session.getUid(context));
        config.put("token", session.token);
        return config;
    }

    // 通过主接口
    public void requestFreeAdRightByApi() {
        Map<String, String> config = buildBaseParams();

        SinkLog.debug(TAG, "requestFreeAdRightByApi,url: "
                + ApiUrls.freeAdUrl);
        AsyncHttpParameter configParameter = new AsyncHttpParameter(ApiUrls.freeAdUrl, BitmapViews.buildParams(config));
        FreeAdApiListener freeAdListener = new FreeAdApiListener(this);
        AsyncManager.getInstance().exeHttpTask(configParameter, freeAdListener);
    }

    // 通过投屏
    public void requestFreeAdByCast(String uid, String deviceType) {
        SinkLog.i(TAG, "requestFreeAdByCast cast");
        checkFreeAd(uid, deviceType);
        // The check above has already run on the current state, so the reply to this request is
        // handled by FreeAdCastListener, not by this call.
        if (session.freeAdStateFromNet == -1) { // 如果之前没有拿到免广告结果，再新拿一次
            Map<String, String> config = buildBaseParams();

            SinkLog.debug(TAG, "requestFreeAdByCast,request url: " + ApiUrls.freeAdUrl);
            AsyncHttpParameter configParameter = new AsyncHttpParameter(ApiUrls.freeAdUrl, BitmapViews.buildParams(config));
            FreeAdCastListener freeAdCastListener = new FreeAdCastListener(this);
            AsyncManager.getInstance().exeHttpTask(configParameter, freeAdCastListener);
        }
    }

    // 通过缓存
    public void checkFreeAd(String uid, String deviceType) {
        SinkLog.i(TAG, "checkFreeAd mFreeAdState/mFreeAdStateFromNet:" + session.freeAdState
                + "/" + session.freeAdStateFromNet);
        if (BusinessManager.getInstance().getPlayController() != null) {
            // A network result of 0 takes precedence, so a device with freeAdState 1 still gets
            // normal ads when freeAdStateFromNet is 0.
            if (session.freeAdStateFromNet == 0) { // 不是免广告设备，走原逻辑
                BusinessManager.getInstance().getPlayController().handleNormalAd();
            } else if (session.freeAdState == 1) { // 公共免广告设备，走免广告逻辑
                Session.getInstanceOrInit().adExtend = buildFreeAdExtend();
                BusinessManager.getInstance().getPlayController().handleFreeAd();
            } else { // 默认为-1时，继续判断
                // 如果集成方实现了回调，依赖集成方的反馈判断是否为免广告设备
                if (session.checkADControlCallback != null) {
                    // The callback's return value is parsed by isFreeAd; only an ad-free answer is
                    // stored as adExtend before returning.
                    String extend = session.checkADControlCallback.onCheckADControl(uid, deviceType);
                    SinkLog.i(TAG, "checkFreeAd extra:" + deviceType + "/" + "extend:" + extend);
                    if (isFreeAd(extend)) {
                        Session.getInstanceOrInit().adExtend = extend;
                        BusinessManager.getInstance().getPlayController().handleFreeAd();
                        return;
                    }
                }
                // 否则，继续走普通逻辑
                BusinessManager.getInstance().getPlayController().handleNormalAd();
            }
        } else {
            SinkLog.w(TAG, "checkFreeAd playController is null");
        }
    }

    /**
     * Produces {"freeAd":true,"openid":deviceName}, with openid omitted when deviceName is empty.
     */
    private String buildFreeAdExtend() {
        JsonObjectWrapper jsonObject = new JsonObjectWrapper();
        try {
            jsonObject.put(KEY_FREE_AD, true);
            if (!TextUtils.isEmpty(session.deviceName)) {
                jsonObject.put(KEY_OPENID, session.deviceName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * For example, true produces {"showAgreement":true}.
     */
    public static String buildAgreementExtend(boolean isShowAgreement) {
        JsonObjectWrapper jsonObject = new JsonObjectWrapper();
        try {
            jsonObject.put(KEY_SHOW_AGREEMENT, isShowAgreement);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    // 解析集成方返回的JSON扩展数据，判断是否免广告
    public boolean isFreeAd(String extend) {
        boolean result = false;
        if (!TextUtils.isEmpty(extend)) {
            try {
                JsonObjectWrapper jsonObject = new JsonObjectWrapper(extend);
                result = jsonObject.optBoolean(KEY_FREE_AD, false);
            } catch (JSONException e) {
                SinkLog.w(TAG, e.getMessage());
            }
        }
        return result;
    }
}
