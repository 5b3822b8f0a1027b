/*
 * The sink's static helpers: the application and context, sizes scaled from the 1920-wide
 * design to the screen, view ids and images on views, the query strings and form bodies of the
 * cloud requests and their signing parts, version and device values, sender ids and device
 * types from IM casts, and lookups in the cloud replies the Session keeps (watermark, function
 * list).
 */
package com.hpplay.sdk.sink.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.hpplay.sdk.sink.bean.PraDeviceInfo;
import com.hpplay.sdk.sink.bean.cloud.FunctionListBean;
import com.hpplay.sdk.sink.bean.cloud.FunctionListBean.FunctionDataEntity.FuncInfo;
import com.hpplay.sdk.sink.bean.cloud.WaterMarkBean;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Session;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BitmapViews {
    private static final String TAG = "BitmapViews";
    /** Width of the layout design that scale() maps onto the screen. */
    private static final float DESIGN_WIDTH = 1920f;
    /** Code of the USB mirror entry in the cloud function list. */
    private static final String FUNC_USB_MIRROR = "usb_mirror";
    /** Sender device types: 100 Android (and other) senders, 101 iOS senders. */
    private static final int DEVICE_ANDROID = 100;
    private static final int DEVICE_IOS = 101;

    private static final ThreadLocal<Boolean> LOOKING_UP = new ThreadLocal<>();

    /**
     * The Application of the Session's context; before a Session exists (or while the Session is
     * being created from here), the process's current Application found via ActivityThread.
     */
    public static Application getApplication() {
        if (!Boolean.TRUE.equals(LOOKING_UP.get())) {
            LOOKING_UP.set(Boolean.TRUE);
            try {
                Session session = Session.getInstanceOrInit();
                if (session != null && session.context != null) {
                    Context app = session.context.getApplicationContext();
                    if (app instanceof Application) {
                        return (Application) app;
                    }
                }
            } finally {
                LOOKING_UP.remove();
            }
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return null;
        }
    }

    /** The Session's context, or the Application when the Session has none. */
    public static Context getContext() {
        Session session = Session.getInstanceOrInit();
        if (session != null && session.context != null) {
            return session.context;
        }
        return getApplication();
    }

    /** Maps a size in design pixels (1920 wide) to screen pixels. */
    public static int scale(int designPx) {
        Context context = getContext();
        if (context == null) {
            return designPx;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = Math.max(dm.widthPixels, dm.heightPixels);
        if (width <= 0) {
            return designPx;
        }
        return Math.round(designPx * width / DESIGN_WIDTH);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /** Shows the bitmap as an ImageView's image, or as any other view's background. */
    public static void setBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            setBackground(view, new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Joins the entries as k=v&k=v in map order, values as given (callers encode). */
    public static String buildParams(Map<String, String> map) {
        return join(map, false);
    }

    /** The form body k=v&k=v with URL-encoded values. */
    public static String buildBody(Map<String, String> map) {
        return join(map, true);
    }

    /** The request parameters k=v&k=v with URL-encoded values. */
    public static String formatParams(Map<String, String> map) {
        return join(map, true);
    }

    private static String join(Map<String, String> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (Exception e) {
                    SinkLog.w(TAG, e);
                }
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        return sb.toString();
    }

    /** The signed content: the values in map order (sorted maps give a fixed order), concatenated. */
    public static String getSignContent(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /** Key appended to the signed content of ad requests (setting sink.sign.key). */
    public static String getSignKey() {
        return System.getProperty("sink.sign.key", "");
    }

    /** Salt appended to the auth signature (setting sink.sign.salt). */
    public static String getSignSalt() {
        return System.getProperty("sink.sign.salt", "");
    }

    public static String getSdkVersion() {
        return Constants.SDK_VERSION_CODE;
    }

    public static String getVersion() {
        return getSdkVersion();
    }

    /** The host app's version code, 0 when the package cannot be read. */
    public static long getApkVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return 0;
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A mac as aa:bb:cc:dd:ee:ff (separators normalised); "" for none. */
    public static String formatMac(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "");
        if (hex.length() != 12) {
            return mac.trim();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /** The serial trimmed; "" when the device reports none ("unknown"). */
    public static String formatSerial(String serial) {
        if (TextUtils.isEmpty(serial) || "unknown".equalsIgnoreCase(serial.trim())) {
            return "";
        }
        return serial.trim();
    }

    /** Joins the devices' macs (field 1) or ips (field 2) with commas, skipping empty ones. */
    public static String joinDeviceInfo(List<PraDeviceInfo> list, int field) {
        StringBuilder sb = new StringBuilder();
        if (list == null) {
            return "";
        }
        for (PraDeviceInfo info : list) {
            String value = field == 1 ? info.mac : info.ip;
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /** A url served from this device (file, content, local path or loopback host). */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("/") || url.startsWith("file:") || url.startsWith("content:")) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        return "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host);
    }

    /**
     * A source uid is the sender's uid, optionally followed by its uuid, session and tid, all
     * joined by '_'. The sender id is the uid part.
     */
    public static String toSenderId(String sourceUid) {
        if (TextUtils.isEmpty(sourceUid)) {
            return "";
        }
        int end = sourceUid.indexOf('_');
        return end < 0 ? sourceUid : sourceUid.substring(0, end);
    }

    /** Splits a full source uid into source_uid/uuid/session/tid; null when it has no such parts. */
    public static HashMap<String, String> parseSourceUid(String sourceUid) {
        if (TextUtils.isEmpty(sourceUid)) {
            return null;
        }
        String[] parts = sourceUid.split("_", 4);
        if (parts.length < 4) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("source_uid", parts[0]);
        map.put("source_uuid", parts[1]);
        map.put("source_session", parts[2]);
        map.put("source_tid", parts[3]);
        return map;
    }

    /** The sender's device type from its app id: 101 for iOS apps, 100 otherwise. */
    public static int toSourceDeviceType(String appId) {
        if (!TextUtils.isEmpty(appId) && appId.toLowerCase().contains("ios")) {
            return DEVICE_IOS;
        }
        return DEVICE_ANDROID;
    }

    public static int getDeviceType(String appId) {
        return toSourceDeviceType(appId);
    }

    /** Casts a cloud-side player follows: URL casts that came in through the cloud (protocol 100). */
    public static boolean isThirdPartyCast(OutParameters out) {
        return out != null && out.protocol == 100 && out.castType == 1;
    }

    /**
     * The voice/video engine environment: 0 production, 100 test, 101 development (setting
     * sink.youme.env).
     */
    public static int getEnvironment() {
        return Integer.getInteger("sink.youme.env", 0);
    }

    /** The watermark for the given position and type from the Session's watermark reply. */
    public static WaterMarkBean.DataEntity.MarkBean getMarkBean(int position, int type) {
        WaterMarkBean bean = Session.getInstanceOrInit().waterMarkBean;
        if (bean == null || bean.data == null || bean.data.list == null) {
            return null;
        }
        for (WaterMarkBean.DataEntity.MarkBean markBean : bean.data.list) {
            if (markBean != null && markBean.position == position && markBean.type == type) {
                return markBean;
            }
        }
        return null;
    }

    public static String getMarkText(WaterMarkBean.DataEntity.MarkBean markBean) {
        return markBean == null || markBean.text == null ? "" : markBean.text;
    }

    /** The USB mirror entry of the Session's function list, or null. */
    public static FuncInfo getUsbMirrorFuncInfo() {
        FunctionListBean bean = Session.getInstanceOrInit().functionListBean;
        if (bean == null || bean.data == null || bean.data.list == null) {
            return null;
        }
        for (FuncInfo info : bean.data.list) {
            if (info != null && FUNC_USB_MIRROR.equals(info.code)) {
                return info;
            }
        }
        return null;
    }
}
