/*
 * Handles the cast-time free-ad response and writes 1 or 0 into the session held by the request
 * when the reply has status 200.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.json.JsonObjectWrapper;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import org.json.JSONException;

class FreeAdCastListener implements AsyncHttpRequestListener {
    final FreeAdRequest request;

    FreeAdCastListener(FreeAdRequest request) {
        this.request = request;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        String result = parameter.out.result;
        // Unlike FreeAdApiListener, a failed request, a non-200 status or a parse error leaves
        // freeAdStateFromNet unchanged instead of setting -1.
        if (parameter.out.resultType == 0) {
            SinkLog.debug("FreeAdRequest", "requestFreeAdByCast result: " + result);
            try {
                JsonObjectWrapper jsonObject = new JsonObjectWrapper(result);
                int status = jsonObject.optInt("status");
                if (status == 200) {
                    JsonObjectWrapper data = jsonObject.getWrappedObject("data");
                    boolean freeAd = data.optBoolean("freeAd", true);
                    // A missing freeAd key defaults to true and gives 1.
                    request.session.freeAdStateFromNet = freeAd ? 1 : 0;
                }
            } catch (JSONException e) {
                SinkLog.w("FreeAdRequest", "requestFreeAdByCast json error:" + e.getMessage());
            }
        }
    }
}
