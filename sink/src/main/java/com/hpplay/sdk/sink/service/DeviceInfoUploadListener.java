/*
 * Handles the reply to ServiceUpdater's device-info upload. It clears the updater's pending
 * request and reads data.id from a successful JSON result. When that id differs from the stored
 * device code, it saves the id to the preference and ServiceIdStore. Two capability switches then
 * decide whether the cloud reporter binds the new id and refreshes.
 */
package com.hpplay.sdk.sink.service;

import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.capability.SinkCapability;
import com.hpplay.sdk.sink.json.JsonObjectWrapper;
import com.hpplay.sdk.sink.service.store.ServiceIdStore;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class DeviceInfoUploadListener implements AsyncHttpRequestListener {
    final ServiceUpdater updater;

    DeviceInfoUploadListener(ServiceUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter para) {
        // This is cleared before any result check, so every outcome, resultType 2 included, drops
        // the updater's task reference.
        updater.requestTask = null;
        if (para.out.resultType == 2) {
            return;
        }
        if (para.out.resultType == 0) {
            SinkLog.debug("ServiceUpdater", "upLoadDeviceInfo result" + para.out.result);
            try {
                String deviceId = new JsonObjectWrapper(para.out.result).getJSONObject("data").optString("id");
                if (!TextUtils.isEmpty(deviceId)) {
                    // Only a changed id is saved and sent to the reporter, but onDeviceIdReady
                    // runs for any non-empty id, changed or not.
                    if (!TextUtils.equals(updater.preference.getDeviceCode(), deviceId)) {
                        updater.preference.setDeviceCode(deviceId);
                        ServiceIdStore.save(deviceId);
                        if (1 == SinkCapability.getBindDeviceIdSwitch(updater.context)) {
                            updater.sdkManager.getCloudReporter().bindDeviceId(updater.context, deviceId);
                        }
                        if (1 == SinkCapability.getRefreshSwitch(updater.context)) {
                            updater.sdkManager.getCloudReporter().refresh(updater.context);
                        }
                    }
                    updater.onDeviceIdReady();
                }
            } catch (Exception e) {
                SinkLog.w("ServiceUpdater", e);
            }
        }
    }
}
