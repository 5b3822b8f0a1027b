/*
 * Processes the HTTP answer to the authentication request made by the shared AuthSDK. A cancelled
 * request (resultType 2) is only logged. A transport success (resultType 0) is parsed: on status
 * 200 it adopts server-assigned identity values, saves auth data and starts the position and
 * config requests. Every non-cancelled outcome then runs one fixed follow-up sequence. That
 * sequence updates auth state, asks authTask for either a refresh after token_time or a retry,
 * restarts LAN detection and fires further cloud and service requests.
 */
package com.hpplay.sdk.sink.cloud;

import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common2.utils.LeboUtil;
import com.hpplay.imsdk.ImSdkConfig;
import com.hpplay.sdk.sink.bean.cloud.AuthSDKBean;
import com.hpplay.sdk.sink.core.ServiceLauncher;
import com.hpplay.sdk.sink.core.SinkConfig;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.service.ServerTaskManager;
import com.hpplay.sdk.sink.store.DeviceInfoStore;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.LANDetector;
import com.hpplay.sdk.sink.util.Resource;
import com.hpplay.sdk.sink.util.SinkStateUtil;

class AuthResultListener implements AsyncHttpRequestListener {
    final AuthSDK authSdk;

    AuthResultListener(AuthSDK sdk) {
        this.authSdk = sdk;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        SinkLog.debug("AuthSDK", "authSDK onRequestResult = " + parameter.out.result);
        // Drops the reference to the in-flight request, since that request has now finished,
        // before any result handling runs.
        this.authSdk.authRequestTask = null;
        // A cancelled request returns here without touching session state and without scheduling a
        // refresh or retry from this listener.
        if (parameter.out.resultType == 2) {
            SinkLog.w("AuthSDK", "authSDK cancel request");
        } else {
            // Both values are assigned on every non-cancelled path. Each failure path uses 1 for
            // both, which feeds updateExpireTime and scheduleRefresh below.
            int tokenTime;
            int expireTime;
            if (parameter.out.resultType == 0) {
                // Marks transport success before parsing, so it stays true even when the body
                // carries an error status.
                this.authSdk.authRequestSuccess = true;
                AuthSDKBean bean = JsonParser.parse(parameter.out.result, AuthSDKBean.class);
                if (bean != null) {
                    if (bean.status == 200) {
                        // A non-empty server value replaces the local one in three places: the
                        // in-memory deviceInfo, the persisted DeviceInfoStore slot and the
                        // session. This keeps them from disagreeing. The hid and reg_time blocks
                        // below follow the same rule.
                        if (!TextUtils.isEmpty(bean.data.uid)) {
                            SinkLog.w("AuthSDK", "uid reduplicate with other device, use server uid instead");
                            this.authSdk.deviceInfo.setUid(bean.data.uid);
                            DeviceInfoStore.save(this.authSdk.context, bean.data.uid, DeviceInfoStore.SLOT_UID);
                            this.authSdk.session.updateUid(this.authSdk.context);
                        }
                        if (!TextUtils.isEmpty(bean.data.hid)) {
                            SinkLog.w("AuthSDK", "hid reduplicate with other device, use server hid instead");
                            this.authSdk.deviceInfo.setHid(bean.data.hid);
                            DeviceInfoStore.save(this.authSdk.context, bean.data.hid, DeviceInfoStore.SLOT_HID);
                            this.authSdk.session.updateHid(this.authSdk.context);
                        }
                        if (!TextUtils.isEmpty(bean.data.reg_time)) {
                            SinkLog.w("AuthSDK", "regTime reduplicate with other device, use server regTime instead");
                            this.authSdk.deviceInfo.setRegTime(bean.data.reg_time);
                            DeviceInfoStore.save(this.authSdk.context, bean.data.reg_time, DeviceInfoStore.SLOT_REG_TIME);
                            this.authSdk.session.updateRegTime();
                        }
                        AuthSDK.saveAuthData(this.authSdk, bean);
                        // token_time later becomes the refresh delay given to authTask.
                        // expire_time becomes the QR expiry, and server_time becomes the session
                        // time.
                        tokenTime = bean.data.token_time;
                        expireTime = bean.data.expire_time;
                        this.authSdk.session.qrExpireTime = expireTime;
                        this.authSdk.session.sessionTime = bean.data.server_time;
                        // Only a status-200 answer clears a denial set by an earlier response.
                        this.authSdk.authDenied = false;
                        // The second argument records the outcome: 1 here for success, 2 for a
                        // rejected or unparseable body, 3 for a transport failure.
                        ServerTaskManager.getInstance().onAuthSDK(0, 1);
                        this.authSdk.requestPositionInfo();
                        this.authSdk.requestConfigData();
                    } else {
                        // Only 401 and 402 count as a denial. Other error statuses fail without
                        // setting authDenied. An empty server tip falls back to the localized
                        // auth_failed string.
                        if (bean.status == 401 || bean.status == 402) {
                            this.authSdk.authDenied = true;
                            this.authSdk.authTip = bean.data.tip;
                            if (TextUtils.isEmpty(this.authSdk.authTip)) {
                                this.authSdk.authTip = Resource.getString("auth_failed");
                            }
                        }
                        SinkLog.e("AuthSDK", "no crash,AuthSDK auth failed status:" + bean.status + " msg:" + bean.data.msg);
                        ServerTaskManager.getInstance().onAuthSDK(0, 2);
                        expireTime = 1;
                        tokenTime = 1;
                    }
                } else {
                    ServerTaskManager.getInstance().onAuthSDK(0, 2);
                    expireTime = 1;
                    tokenTime = 1;
                }
            } else {
                // On transport failure the session time becomes -1 and authRequestSuccess is
                // reset. authDenied is left as it was.
                this.authSdk.session.sessionTime = -1;
                SinkLog.i("AuthSDK", "authSDK auth failed");
                ServerTaskManager.getInstance().onAuthSDK(0, 3);
                expireTime = 1;
                tokenTime = 1;
                this.authSdk.authRequestSuccess = false;
            }
            this.authSdk.onAuthComplete();
            // The denial may come from an earlier response, because a transport failure does not
            // reset authDenied. In that case reporting is stopped again and the cast client is
            // disconnected again.
            if (this.authSdk.authDenied) {
                SinkLog.e("AuthSDK", "authSDK auth failed and close data report!");
                SinkDataReport.getInstance().stop();
                PublicCastClient.getInstanceOrInit().disconnect();
            }
            Session.getInstanceOrInit().getVipAuthSDK().requestAuth();
            SinkStateUtil.updateAuthState(this.authSdk.context, ServerTaskManager.getInstance().getAuthState());
            AuthSDK.updateExpireTime(this.authSdk, expireTime);
            ImSdkConfig.retryCount = 0;
            // init runs on the first completed, non-cancelled response, whether that response
            // succeeded or failed.
            if (!this.authSdk.initialized) {
                this.authSdk.init();
            }
            if (this.authSdk.authCallback != null) {
                this.authSdk.authCallback.onAuthResult();
            }
            SinkDataReport.getInstance().onAuthDone();
            // Pending timer work is cancelled before one new schedule is picked. Any resultType 0
            // schedules a refresh, including one with an error status, which gets tokenTime 1.
            // Every other non-cancelled type schedules a retry.
            this.authSdk.authTask.cancel();
            if (parameter.out.resultType == 0) {
                this.authSdk.authTask.scheduleRefresh(tokenTime);
            } else {
                this.authSdk.authTask.scheduleRetry();
            }
            // The detector is stopped on every result. A new one is created only when the custom
            // setting enables LAN detection; otherwise the stopped instance stays referenced.
            if (this.authSdk.lanDetector != null) {
                this.authSdk.lanDetector.stop();
            }
            if (this.authSdk.session.getCustomSetting().isLanDetectEnabled()) {
                this.authSdk.lanDetector = new LANDetector(this.authSdk.context);
                this.authSdk.lanDetector.start();
            }
            ServiceLauncher.getInstance().start(this.authSdk.context);
            this.authSdk.requestExtraInfo();
            this.authSdk.requestCloudConfig();
            this.authSdk.session.getServiceUpdater().update();
            BusinessConfigManager.getInstanceOrInit().requestConfig(this.authSdk.context);
            // The extra service start requires a cloud setting object that enables this option,
            // and the SinkConfig app flag must be off.
            if (this.authSdk.session.getCloudAs() != null && this.authSdk.session.getCloudAs().isLeboServiceEnabled() && !SinkConfig.isLeboApp) {
                LeboUtil.wu(this.authSdk.context, "com.hpplay.happyplay.aw", "com.hpplay.happyplay.aw.AirPlayService", "android.intent.action.START_LEBO_SERVICE", "android.intent.action.START_LEBO_RECEIVER");
            }
        }
    }
}
