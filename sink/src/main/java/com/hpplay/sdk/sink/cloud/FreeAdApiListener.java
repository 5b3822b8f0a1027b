/*
 * Handles the free-ad rights HTTP response and stores the outcome in the shared Session's
 * freeAdStateFromNet: 1 or 0 from a reply with status 200, otherwise -1.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.json.JsonObjectWrapper;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import org.json.JSONException;

class FreeAdApiListener implements AsyncHttpRequestListener {
    final FreeAdRequest request;

    FreeAdApiListener(FreeAdRequest request) {
        this.request = request;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter parameter) {
        String result = parameter.out.result;
        // A non-zero resultType, a non-200 status and a JSON parse error each set -1, so the
        // previous status is overwritten rather than kept.
        if (parameter.out.resultType == 0) {
            SinkLog.debug("FreeAdRequest", "requestFreeAdRightByApi result: " + result);
            try {
                JsonObjectWrapper jsonObject = new JsonObjectWrapper(result);
                int status = jsonObject.optInt("status");
                if (status == 200) {
                    JsonObjectWrapper data = jsonObject.getWrappedObject("data");
                    // optBoolean defaults to true, so a data object without a freeAd key yields
                    // status 1.
                    boolean freeAd = data.optBoolean("freeAd", true);
                    Session.getInstanceOrInit().freeAdStateFromNet = freeAd ? 1 : 0;
                } else {
                    Session.getInstanceOrInit().freeAdStateFromNet = -1;
                }
            } catch (JSONException e) {
                SinkLog.w("FreeAdRequest", "requestFreeAdRightByApi json error:" + e.getMessage());
                Session.getInstanceOrInit().freeAdStateFromNet = -1;
            }
        } else {
            Session.getInstanceOrInit().freeAdStateFromNet = -1;
        }
    }
}
