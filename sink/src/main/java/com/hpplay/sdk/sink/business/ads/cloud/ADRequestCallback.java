/*
 * Completes an ADRequest HTTP call: parses the reply into an ADBean and tells the request's
 * listener onSuccess for status 200 or onFailure otherwise, with the ad position and retry flag
 * the request was made with. A cancelled task (resultType 2) is only logged, since cancelTask and
 * release are asked for by the ad's owner. Without a listener the reply is dropped.
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.bean.ADBean;
import com.hpplay.sdk.sink.business.ads.ADListener;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class ADRequestCallback implements AsyncHttpRequestListener {
    private static final String TAG = "AD_ADRequest";
    final ADRequest request;
    final String adPosition;
    final boolean isRetry;

    ADRequestCallback(ADRequest request, String adPosition, boolean isRetry) {
        this.request = request;
        this.adPosition = adPosition;
        this.isRetry = isRetry;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        if (parameter != null && parameter.out != null && parameter.out.resultType == 2) {
            SinkLog.i(TAG, "requestAD cancelled, adpos: " + adPosition);
            return;
        }
        ADListener listener = request.listener;
        if (listener == null) {
            SinkLog.w(TAG, "requestAD result ignored, no listener");
            return;
        }
        if (parameter == null || parameter.out == null || parameter.out.resultType != 0) {
            SinkLog.w(TAG, "requestAD failed: " + parameter);
            listener.onFailure(adPosition, "request failed", isRetry);
            return;
        }
        SinkLog.debug(TAG, "requestAD result: " + parameter.out.result);
        ADBean adBean = JsonParser.parse(parameter.out.result, ADBean.class);
        if (adBean == null) {
            listener.onFailure(adPosition, "invalid reply", isRetry);
            return;
        }
        if (adBean.status != 200) {
            listener.onFailure(adPosition, "status " + adBean.status, isRetry);
            return;
        }
        listener.onSuccess(adPosition, adBean, isRetry);
    }
}
