/*
 * Handles the device function-list answer. A parsed list with data is put on the session and saved
 * to preferences on a background runnable. Every response ends in one AuthSDK.onFunctionListReady
 * call.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.bean.cloud.FunctionListBean;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class FunctionListListener implements AsyncHttpRequestListener {
    final AuthSDK authSdk;

    FunctionListListener(AuthSDK sdk) {
        this.authSdk = sdk;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        if (parameter.out.resultType == 0) {
            SinkLog.debug("AuthSDK", "requestDeviceFunctionList result: " + parameter.out.result);
            FunctionListBean functionListBean = JsonParser.parse(parameter.out.result, FunctionListBean.class);
            if (!(functionListBean == null || functionListBean.data == null)) {
                Session.getInstanceOrInit().functionListBean = functionListBean;
                // On this path the ready call is made by SaveFunctionListTask after the save, so
                // the return skips the direct call below.
                AsyncManager.getInstance().exeRunnable(new SaveFunctionListTask(this, parameter), null);
                return;
            }
        }
        // Failed requests, unparseable bodies and lists without data all notify right away, with
        // nothing stored.
        this.authSdk.onFunctionListReady();
    }
}
