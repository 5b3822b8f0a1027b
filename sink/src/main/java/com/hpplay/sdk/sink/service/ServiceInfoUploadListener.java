/*
 * Completion handler for ServiceUpdater's service-info upload. It clears the pending request and,
 * on a successful non-null result, reports the stored device code and name to the session's
 * publishServiceInfoCallback, if one is registered.
 */
package com.hpplay.sdk.sink.service;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.feature.PublishServiceBean;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class ServiceInfoUploadListener implements AsyncHttpRequestListener {
    final ServiceUpdater updater;

    ServiceInfoUploadListener(ServiceUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter para) {
        updater.requestTask = null;
        // Only a non-null result with resultType 0 gets past this check.
        if (para.out.result != null && para.out.resultType != 2 && para.out.resultType == 0) {
            SinkLog.debug("ServiceUpdater", "upLoadServiceInfo result" + para.out.result);
            if (Session.getInstanceOrInit().publishServiceInfoCallback != null) {
                PublishServiceBean bean = new PublishServiceBean();
                // The bean is filled from Preference, not from the response body, so it carries
                // whatever device code the device-info upload last stored.
                bean.deviceCode = Preference.getInstance().getDeviceCode();
                bean.deviceName = Preference.getInstance().getDeviceName();
                Session.getInstanceOrInit().publishServiceInfoCallback.onServiceUpdate(bean);
            }
        }

    }
}
