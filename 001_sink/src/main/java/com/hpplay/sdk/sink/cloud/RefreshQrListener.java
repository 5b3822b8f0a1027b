package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.bean.cloud.RefreshQRBean;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.SinkStateUtil;

class RefreshQrListener implements AsyncHttpRequestListener {
    final AuthSDK authSdk;
    RefreshQrListener(AuthSDK sdk) {
        this.authSdk = sdk;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        int newState = 1;
        if (parameter.out.resultType == 0) {
            RefreshQRBean bean = JsonParser.parse(parameter.out.result, RefreshQRBean.class);
            if (bean != null) {
                if (bean.status == 401 || bean.status == 410) {
                    SinkLog.w("AuthSDK", "requestQRInfo,token expired");
                    Session.getInstanceOrInit().getAuthSDK().startAuth();
                    return;
                } else if (bean.data != null) {
                    newState = bean.data.expire_time;
                    this.authSdk.session.waitState = newState;
                    Session.getInstanceOrInit().sessionTime = bean.data.create_time;
                }
            }
            SinkLog.i("AuthSDK", "requestQRInfo result: " + parameter.out.result);
        } else {
            SinkLog.i("AuthSDK", "requestQRInfo failed: ");
            Session.getInstanceOrInit().sessionTime = -1;
            newState = 1;
        }
        SinkStateUtil.updateQrInfo(this.authSdk.context);
        SinkStateUtil.updateQrExpire(this.authSdk.context);
        AuthSDK.updateExpireTime(this.authSdk, newState);
    }
}
