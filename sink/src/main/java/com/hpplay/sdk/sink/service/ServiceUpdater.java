/*
 * Publishes this receiver to the cloud after each auth. update first uploads the device info
 * (DeviceInfoUploadListener stores the device code the cloud returns as data.id); once the id is
 * known, onDeviceIdReady uploads the service info (name, address, port), and
 * ServiceInfoUploadListener hands the published code and name to the host. Only one request is
 * pending at a time: a new one cancels the old, and the listeners clear requestTask when done.
 */
package com.hpplay.sdk.sink.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.sdk.sink.cloud.ApiUrls;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.SinkLog;

import java.util.HashMap;
import java.util.Map;

public class ServiceUpdater {
    private static final String TAG = "ServiceUpdater";

    final Context context;
    final Preference preference;
    final SdkManager sdkManager;
    /** The pending upload; the upload listeners set it back to null when their reply arrives. */
    AsyncTask requestTask;

    public ServiceUpdater(Context context) {
        this.context = context;
        this.preference = Preference.getInstance();
        this.sdkManager = new SdkManager();
    }

    /** Starts a new round: the device-info upload, followed by the service-info upload. */
    public void update() {
        SinkLog.i(TAG, "update");
        upLoadDeviceInfo();
    }

    void upLoadDeviceInfo() {
        if (ApiUrls.deviceInfoUploadUrl == null || ApiUrls.deviceInfoUploadUrl.isEmpty()) {
            SinkLog.w(TAG, "upLoadDeviceInfo ignore, no url");
            return;
        }
        Session session = Session.getInstanceOrInit();
        Map<String, String> params = baseParams(session);
        params.put("hid", session.getHid());
        params.put("dc", preference.getDeviceCode());
        params.put("model", Build.MODEL);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("os_ver", Build.VERSION.RELEASE);
        params.put("android_id", BitmapViews.getAndroidId(context));
        send(ApiUrls.deviceInfoUploadUrl, params, new DeviceInfoUploadListener(this));
    }

    /** Called by DeviceInfoUploadListener once the cloud returned a device code. */
    void onDeviceIdReady() {
        SinkLog.i(TAG, "onDeviceIdReady " + preference.getDeviceCode());
        upLoadServiceInfo();
    }

    void upLoadServiceInfo() {
        if (ApiUrls.serviceInfoUploadUrl == null || ApiUrls.serviceInfoUploadUrl.isEmpty()) {
            SinkLog.w(TAG, "upLoadServiceInfo ignore, no url");
            return;
        }
        Session session = Session.getInstanceOrInit();
        Map<String, String> params = baseParams(session);
        params.put("dc", preference.getDeviceCode());
        params.put("name", preference.getServiceName());
        params.put("ip", session.getIpAddress(context));
        params.put("port", preference.getRemotePort() + "");
        send(ApiUrls.serviceInfoUploadUrl, params, new ServiceInfoUploadListener(this));
    }

    private Map<String, String> baseParams(Session session) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", session.getUid(context));
        params.put("appid", session.appId);
        params.put("token", session.token);
        params.put("sdk_ver", BitmapViews.getSdkVersion());
        return params;
    }

    private void send(String url, Map<String, String> params,
            com.hpplay.common2.asyncmanager.AsyncHttpRequestListener listener) {
        if (requestTask != null) {
            requestTask.cancel(true);
            requestTask = null;
        }
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, BitmapViews.buildParams(params));
        parameter.in.requestMethod = 1;
        parameter.in.tryCount = 2;
        requestTask = AsyncManager.getInstance().exeHttpTask(parameter, listener);
    }

    /** Gives the upload listeners the reporter that tells the cloud side about a new device code. */
    static class SdkManager {
        private final CloudReporter cloudReporter = new CloudReporter();

        CloudReporter getCloudReporter() {
            return cloudReporter;
        }
    }

    /**
     * Announces a changed device code: bindDeviceId remembers it, refresh pushes the IM
     * capability again so the cloud sees the receiver under its current identity.
     */
    static class CloudReporter {
        private String boundDeviceId;

        void bindDeviceId(Context context, String deviceId) {
            SinkLog.i(TAG, "bindDeviceId " + deviceId + " old:" + boundDeviceId);
            boundDeviceId = deviceId;
        }

        void refresh(Context context) {
            SinkLog.i(TAG, "refresh " + boundDeviceId);
            try {
                PublicCastClient.getInstance(context).updateCapability();
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
        }
    }
}
