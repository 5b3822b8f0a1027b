/*
 * File helpers of the business config sync (md5 of a file, copying one) and the log upload the
 * cloud asks for over IM: the collected log is zipped to LogArchive's path and posted, Base64,
 * to the log upload URL with the error type and id it is filed under.
 */
package com.hpplay.sdk.sink.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.logwriter.LogWriter;
import com.hpplay.sdk.sink.api.UploadLogBean;
import com.hpplay.sdk.sink.cloud.ApiUrls;
import com.hpplay.sdk.sink.store.LogArchive;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method here is static and keeps no state between calls.
 */
public class BPIFileUtil {
    private static final String TAG = "BPIFileUtil";

    /** Lower-case hex md5 of the file's content; "" when it can not be read. */
    public static String getMd5ByFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops when read returns -1 at the end of the file, and each chunk is fed to
            // the digest as it arrives, so even a large file needs only the 8192-byte buffer.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Each byte becomes exactly two hex digits, with negative bytes taken as unsigned,
                // so the result is always 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            SinkLog.w(TAG, "getMd5ByFile " + path + " " + e);
            return "";
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        // The target is truncated and overwritten, and errors reach the caller. The
        // try-with-resources closes both streams even when opening the target fails after the
        // source was opened.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Any failure before the post returns quietly after a warning. Nothing is retried, and the
     * caller gets no result.
     */
    public static void processUploadLogMsg(UploadLogBean bean) {
        Context context = BitmapViews.getContext();
        String zipPath = LogArchive.getZipLogPath(context);
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(ApiUrls.logUploadUrl)) {
            SinkLog.w(TAG, "processUploadLogMsg no log path or upload url");
            return;
        }
        // This runs before the file is read, so the read below gets whatever is at zipPath after
        // the call. If no file is there, opening it fails and the method returns.
        LogWriter.getInstance().getLogFile(zipPath);
        File zip = new File(zipPath);
        // The array is sized from the file length. The loop keeps reading until the array is full
        // or the stream ends, because a single read may return fewer bytes.
        byte[] content = new byte[(int) zip.length()];
        try (InputStream in = new FileInputStream(zip)) {
            int read = 0;
            while (read < content.length) {
                int n = in.read(content, read, content.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            SinkLog.w(TAG, e);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // A null errorCode is sent as empty here. A null errorId or id value becomes "" when
        // buildBody joins the map.
        params.put("et", bean.errorCode == null ? "" : bean.errorCode);
        params.put("eid", bean.errorId);
        params.put("isd", bean.isDrive ? "1" : "0");
        params.put("appid", Session.getInstanceOrInit().appId);
        params.put("uid", Session.getInstanceOrInit().getUid(context));
        params.put("hid", Session.getInstanceOrInit().getHid());
        // NO_WRAP keeps the Base64 on one line. buildBody then URL-encodes its '+', '/' and '='
        // characters.
        params.put("log", Base64.encodeToString(content, Base64.NO_WRAP));
        AsyncHttpParameter parameter = new AsyncHttpParameter(ApiUrls.logUploadUrl, BitmapViews.buildBody(params));
        parameter.in.requestMethod = 1;
        // The request runs asynchronously, and the callback only logs the result type under the
        // error id.
        AsyncManager.getInstance().exeHttpTask(parameter, p ->
                SinkLog.i(TAG, "log upload " + bean.errorId + " result " + p.out.resultType));
    }
}
