/*
 * Handles the SDK config answer by copying the slimit, jdpack and cyclean values into preferences.
 * Failed or unparseable answers leave the stored values unchanged.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.bean.cloud.SDKConfigDataBean;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class SdkConfigListener implements AsyncHttpRequestListener {
    final AuthSDK authSdk;

    SdkConfigListener(AuthSDK sdk) {
        this.authSdk = sdk;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        // No retry or callback happens on failure, so earlier preference values stay in effect.
        if (parameter.out.resultType == 0) {
            SinkLog.debug("AuthSDK", "requestSdkConfigData result: " + parameter.out.result);
            SDKConfigDataBean configDataBean = SDKConfigDataBean.parseJson(parameter.out.result);
            // All three values are written together only when the parsed bean has data.
            if (!(configDataBean == null || configDataBean.data == null)) {
                Preference.getInstance().setSlimit(configDataBean.data.slimit);
                Preference.getInstance().setJdpack(configDataBean.data.jdpack);
                Preference.getInstance().setCyclean(configDataBean.data.cyclean);
            }
        }
    }
}
