/*
 * Where the sink's zipped log goes before it is served or uploaded: hpplay/log/sink_log.zip under
 * the app's cache dir. getZipLogPath creates the folder and returns the file path; the caller
 * then has LogWriter write the zip there. It returns "" when there is no context or the folder
 * can not be created.
 */
package com.hpplay.sdk.sink.store;

import android.content.Context;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.io.File;

public class LogArchive {
    private static final String TAG = "LogArchive";
    private static final String FOLDER = "hpplay" + File.separator + "log";
    private static final String ZIP_NAME = "sink_log.zip";

    public static String getZipLogPath(Context context) {
        if (context == null) {
            SinkLog.w(TAG, "getZipLogPath no context");
            return "";
        }
        File base = context.getCacheDir();
        if (base == null) {
            base = context.getFilesDir();
        }
        if (base == null) {
            return "";
        }
        File dir = new File(base, FOLDER);
        if (!dir.exists() && !dir.mkdirs()) {
            SinkLog.w(TAG, "getZipLogPath can not create " + dir);
            return "";
        }
        return new File(dir, ZIP_NAME).getAbsolutePath();
    }
}
