/*
 * Completes a VideoPostADRequest HTTP call for one cast. The reply is parsed into an ADBean; the
 * first ad of a status 200 reply that is in effect (ef 1) and has a material url goes to the
 * listener as a success and its id is reported. Any other reply goes through callbackInvalidAD
 * with no ad id, so it is reported as giving no ad. A cancelled task (resultType 2) is left alone, as
 * cancelRequest has told the listener already.
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.bean.ADBean;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class PostADCallback implements AsyncHttpRequestListener {
    private static final String TAG = "AD_VideoPostADRequest";
    final VideoPostADRequest request;
    final OutParameters parameters;

    PostADCallback(VideoPostADRequest request, OutParameters parameters) {
        this.request = request;
        this.parameters = parameters;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        if (parameter != null && parameter.out != null && parameter.out.resultType == 2) {
            SinkLog.i(TAG, "post AD request cancelled");
            return;
        }
        if (parameter == null || parameter.out == null || parameter.out.resultType != 0) {
            SinkLog.w(TAG, "post AD request failed: " + parameter);
            request.callbackInvalidAD(parameters, null);
            return;
        }
        SinkLog.debug(TAG, "post AD result: " + parameter.out.result);
        ADBean adBean = JsonParser.parse(parameter.out.result, ADBean.class);
        if (adBean == null || adBean.status != 200 || adBean.data == null || adBean.data.isEmpty()
                || adBean.data.get(0) == null) {
            SinkLog.w(TAG, "post AD no ad in reply");
            request.callbackInvalidAD(parameters, null);
            return;
        }
        ADBean.DataBean dataBean = adBean.data.get(0);
        if (dataBean.ef != 1 || TextUtils.isEmpty(dataBean.u)) {
            SinkLog.w(TAG, "post AD invalid ad, ef: " + dataBean.ef + " url: " + dataBean.u);
            request.callbackInvalidAD(parameters, null);
            return;
        }
        PostADListener listener = request.listener;
        if (listener != null) {
            listener.onRequest(parameters, true, dataBean);
        }
        request.reportRequestResult(parameters, dataBean.i);
    }
}
