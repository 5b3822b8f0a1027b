/*
 * Handles the QR refresh answer. An HTTP_UNAUTHORIZED or HTTP_GONE status restarts full
 * authentication and skips the rest. Every other outcome updates the QR expiry and session time,
 * refreshes the QR state entries and passes the expiry to AuthSDK.updateExpireTime.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.bean.cloud.RefreshQRBean;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.Constants;
import com.hpplay.sdk.sink.util.SinkStateUtil;

class RefreshQrListener implements AsyncHttpRequestListener {
    final AuthSDK authSdk;
    RefreshQrListener(AuthSDK sdk) {
        this.authSdk = sdk;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        // Stays 1 unless the body carries data. For example, a status-200 body with null data
        // still passes 1 to updateExpireTime.
        int expireTime = 1;
        if (parameter.out.resultType == 0) {
            RefreshQRBean bean = JsonParser.parse(parameter.out.result, RefreshQRBean.class);
            if (bean != null) {
                // An expired token restarts authentication and returns before QR state is updated.
                // The new auth result sets the expiry instead.
                if (bean.status == Constants.HTTP_UNAUTHORIZED || bean.status == Constants.HTTP_GONE) {
                    SinkLog.w("AuthSDK", "requestQRInfo,token expired");
                    Session.getInstanceOrInit().getAuthSDK().startAuth();
                    return;
                } else if (bean.data != null) {
                    // The same value goes to the session's qrExpireTime and to updateExpireTime
                    // below. create_time becomes the session time.
                    expireTime = bean.data.expire_time;
                    this.authSdk.session.qrExpireTime = expireTime;
                    Session.getInstanceOrInit().sessionTime = bean.data.create_time;
                }
            }
            SinkLog.i("AuthSDK", "requestQRInfo result: " + parameter.out.result);
        } else {
            SinkLog.i("AuthSDK", "requestQRInfo failed: ");
            // A transport failure marks the session time as -1, as AuthResultListener does for a
            // failed auth.
            Session.getInstanceOrInit().sessionTime = -1;
            expireTime = 1;
        }
        // These run for every outcome except the token-expired return, including failures with
        // expiry 1.
        SinkStateUtil.updateQrInfo(this.authSdk.context);
        SinkStateUtil.updateQrExpire(this.authSdk.context);
        AuthSDK.updateExpireTime(this.authSdk, expireTime);
    }
}
