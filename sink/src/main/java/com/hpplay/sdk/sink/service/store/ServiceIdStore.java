/*
 * Keeps the device code the cloud assigned (data.id of the device-info upload) in a small file of
 * the application, next to the copy in Preference. service.proxy.ServiceIdStore is the same class
 * under the proxy package's name.
 */
package com.hpplay.sdk.sink.service.store;

import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.SinkLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class ServiceIdStore {
    private static final String TAG = "ServiceIdStore";
    private static final String FILE_NAME = "service_id";

    public static synchronized void save(String deviceCode) {
        File file = new File(BitmapViews.getContext().getFilesDir(), FILE_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(deviceCode.getBytes(StandardCharsets.UTF_8));
            SinkLog.i(TAG, "save " + deviceCode);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
    }
}
