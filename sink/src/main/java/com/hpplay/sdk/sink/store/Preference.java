/*
 * The sink's persistent key/value store, one process-wide object backed by a private
 * SharedPreferences file. The context is the one given to getInstance(Context), otherwise the
 * Session's context (or the Application when no Session exists yet). The file is opened lazily, so
 * an instance taken before any context is available keeps working: reads then return their
 * defaults and writes are dropped (and logged) until a context can be found.
 * It keeps the device identity the auth server assigned (uid, hid, registration time), the cached
 * auth reply parts (tid, service list, switch JSON, DLNA config), cloud config results, the ports
 * and DNS texts of the running services, option values the host set, and report timestamps.
 */
package com.hpplay.sdk.sink.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;

public class Preference {
    private static final String TAG = "Preference";
    private static final String PREF_NAME = "hpplay_sink_preference";

    private static final String KEY_SERVER_UID = "server_uid";
    private static final String KEY_SERVER_HID = "server_hid";
    private static final String KEY_SERVER_REG_TIME = "server_reg_time";
    private static final String KEY_TID = "tid";
    private static final String KEY_SERV_LIST = "serv_list";
    private static final String KEY_SWITCH_DATA = "switch_data";
    private static final String KEY_DLNA_CONFIG = "dlna_config";
    private static final String KEY_BUSINESS_CONFIG = "business_config";
    private static final String KEY_CONFIG_RESULT = "config_result";
    private static final String KEY_FUNCTION_LIST = "function_list";
    private static final String KEY_DEVICE_CODE = "device_code";
    private static final String KEY_DEVICE_NAME = "device_name";
    private static final String KEY_SERVICE_NAME = "service_name";
    private static final String KEY_DEFAULT_IDENTITY = "default_identity";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_SSID = "ssid";
    private static final String KEY_REMOTE_PORT = "remote_port";
    private static final String KEY_LEBO_PLAY_TXT = "lebo_play_txt";
    private static final String KEY_LEBO_RAOP_TXT = "lebo_raop_txt";
    private static final String KEY_ZENLEREN_TXT = "zenleren_txt";
    private static final String KEY_PIN_CODE_MODE = "pin_code_mode";
    private static final String KEY_MIRROR_SMOOTH_MODE = "mirror_smooth_mode";
    private static final String KEY_POP_MODE = "pop_mode";
    private static final String KEY_AUDIO_BUFFER_SIZE = "audio_buffer_size";
    private static final String KEY_AUDIO_TIMEOUT = "audio_timeout";
    private static final String KEY_AUDIO_DROP_FRAME = "audio_drop_frame";
    private static final String KEY_SUPER_DEVICE_ID = "super_device_id";
    private static final String KEY_CIBN_CONTROL_SWITCH = "cibn_control_switch";
    private static final String KEY_CONTROL_SERVER_ON = "control_server_on";
    private static final String KEY_IM_ROOT = "im_root";
    private static final String KEY_AGREEMENT_ACCEPTED = "agreement_accepted";
    private static final String KEY_AGREEMENT_URL = "agreement_url";
    private static final String KEY_SDK_POSITION_CONTEXT = "sdk_position_context";
    private static final String KEY_APK_POSITION_CONTEXT = "apk_position_context";
    private static final String KEY_VIP_POSITION_URL = "vip_position_url";
    private static final String KEY_SLIMIT = "slimit";
    private static final String KEY_JDPACK = "jdpack";
    private static final String KEY_CYCLEAN = "cyclean";
    private static final String KEY_REPORTED_MD5 = "reported_md5";
    private static final String KEY_LAST_REPORT_TIME = "last_report_time";
    private static final String KEY_DAY_REPORT_TIME = "day_report_time";
    private static final String KEY_ENV_REPORT_TIME = "env_report_time";
    private static final String KEY_REQUEST_ID = "request_id";

    private static Preference instance;

    /**
     * The context given to getInstance(Context); null means the Session's context is used.
     */
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Only kept in memory: "this loop" is the current process run, so every start begins with
     * the agreement not shown.
     */
    private volatile boolean agreementShownThisLoop = false;

    private Preference(Context context) {
        this.context = context;
    }

    public static synchronized Preference getInstance() {
        if (instance == null) {
            instance = new Preference(null);
        }
        return instance;
    }

    /**
     * Like getInstance(), but the given context backs the store when none was chosen yet. A store
     * that is already open keeps its file.
     */
    public static synchronized Preference getInstance(Context context) {
        Preference preference = getInstance();
        if (preference.context == null && context != null) {
            preference.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return preference;
    }

    private synchronized SharedPreferences getSharedPreferences() {
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        Context ctx = context;
        if (ctx == null) {
            Session session = Session.getInstanceOrInit();
            if (session != null && session.context != null) {
                ctx = session.context;
            } else {
                ctx = BitmapViews.getContext();
            }
        }
        if (ctx == null) {
            return null;
        }
        try {
            sharedPreferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        return sharedPreferences;
    }

    private String getString(String key, String def) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return def;
        }
        try {
            return sp.getString(key, def);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return def;
        }
    }

    private int getInt(String key, int def) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return def;
        }
        try {
            return sp.getInt(key, def);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return def;
        }
    }

    private long getLong(String key, long def) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return def;
        }
        try {
            return sp.getLong(key, def);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return def;
        }
    }

    private boolean getBoolean(String key, boolean def) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            return def;
        }
        try {
            return sp.getBoolean(key, def);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return def;
        }
    }

    private SharedPreferences.Editor edit(String key) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) {
            SinkLog.w(TAG, "no context, drop write of " + key);
            return null;
        }
        return sp.edit();
    }

    private void putString(String key, String value) {
        SharedPreferences.Editor editor = edit(key);
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }

    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = edit(key);
        if (editor != null) {
            editor.putInt(key, value).apply();
        }
    }

    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = edit(key);
        if (editor != null) {
            editor.putLong(key, value).apply();
        }
    }

    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = edit(key);
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    // ---- device identity assigned by the auth server ----

    public String getServerUid() {
        return getString(KEY_SERVER_UID, "");
    }

    public void setUid(String uid) {
        putString(KEY_SERVER_UID, uid);
    }

    public String getServerHid() {
        return getString(KEY_SERVER_HID, "");
    }

    public void setHid(String hid) {
        putString(KEY_SERVER_HID, hid);
    }

    public String getServerRegTime() {
        return getString(KEY_SERVER_REG_TIME, "");
    }

    public void setRegTime(String regTime) {
        putString(KEY_SERVER_REG_TIME, regTime);
    }

    // ---- cached parts of the auth reply ----

    public String getTid() {
        return getString(KEY_TID, "");
    }

    public void setTid(String tid) {
        putString(KEY_TID, tid);
    }

    public String getServList() {
        return getString(KEY_SERV_LIST, "");
    }

    public void setServList(String servList) {
        putString(KEY_SERV_LIST, servList);
    }

    public String getSwitchData() {
        return getString(KEY_SWITCH_DATA, "");
    }

    public void setSwitchData(String switchData) {
        putString(KEY_SWITCH_DATA, switchData);
    }

    public void setDlnaConfig(String dlnaConfig) {
        putString(KEY_DLNA_CONFIG, dlnaConfig);
    }

    /**
     * The extra config the server sent with the auth reply: the DLNA config JSON stored by
     * setDlnaConfig, "" when none was received.
     */
    public String getDlnaConfig() {
        return getString(KEY_DLNA_CONFIG, "");
    }

    public String getImRoot() {
        return getString(KEY_IM_ROOT, "");
    }

    public void setImRoot(String imRoot) {
        putString(KEY_IM_ROOT, imRoot);
    }

    // ---- cloud config results ----

    public String getBusinessConfig() {
        return getString(KEY_BUSINESS_CONFIG, "");
    }

    public void saveBusinessConfig(String json) {
        putString(KEY_BUSINESS_CONFIG, json);
    }

    public String getConfigResult() {
        return getString(KEY_CONFIG_RESULT, "");
    }

    public void saveConfigResult(String json) {
        putString(KEY_CONFIG_RESULT, json);
    }

    public String getFunctionList() {
        return getString(KEY_FUNCTION_LIST, "");
    }

    public void saveFunctionList(String json) {
        putString(KEY_FUNCTION_LIST, json);
    }

    public void setSlimit(int slimit) {
        putInt(KEY_SLIMIT, slimit);
    }

    public void setJdpack(int jdpack) {
        putInt(KEY_JDPACK, jdpack);
    }

    public void setCyclean(int cyclean) {
        putInt(KEY_CYCLEAN, cyclean);
    }

    // ---- resource positions and agreement ----

    public boolean isAgreementAccepted() {
        return getBoolean(KEY_AGREEMENT_ACCEPTED, false);
    }

    public boolean isAgreementShownThisLoop() {
        return agreementShownThisLoop;
    }

    public void setAgreementUrl(String url) {
        putString(KEY_AGREEMENT_URL, url);
    }

    public void setSdkPositionContext(String positionContext) {
        putString(KEY_SDK_POSITION_CONTEXT, positionContext);
    }

    public void setApkPositionContext(String positionContext) {
        putString(KEY_APK_POSITION_CONTEXT, positionContext);
    }

    public void setVipPositionUrl(String url) {
        putString(KEY_VIP_POSITION_URL, url);
    }

    // ---- device and service naming ----

    public String getDeviceCode() {
        return getString(KEY_DEVICE_CODE, "");
    }

    public void setDeviceCode(String deviceCode) {
        putString(KEY_DEVICE_CODE, deviceCode);
    }

    /**
     * The stored receiver name, or the device model when none was stored.
     */
    public String getDeviceName() {
        String name = getString(KEY_DEVICE_NAME, "");
        if (TextUtils.isEmpty(name)) {
            name = Build.MODEL;
        }
        return name;
    }

    /**
     * The published service name; falls back to the device name.
     */
    public String getServiceName() {
        String name = getString(KEY_SERVICE_NAME, "");
        if (TextUtils.isEmpty(name)) {
            name = getDeviceName();
        }
        return name;
    }

    /**
     * Last-resort user identity for ad requests; "" when none was stored.
     */
    public String getDefaultIdentity() {
        return getString(KEY_DEFAULT_IDENTITY, "");
    }

    public String getUuid() {
        return getString(KEY_UUID, "");
    }

    public String getSsid() {
        return getString(KEY_SSID, "");
    }

    public void setSuperDeviceId(String superDeviceId) {
        putString(KEY_SUPER_DEVICE_ID, superDeviceId);
    }

    // ---- local services ----

    public int getRemotePort() {
        return getInt(KEY_REMOTE_PORT, 0);
    }

    public void setRemotePort(int port) {
        putInt(KEY_REMOTE_PORT, port);
    }

    /**
     * The local HTTP server listens on the remote port, so this is the port stored by
     * setRemotePort (0 until the server started).
     */
    public int getHttpServerPort() {
        return getRemotePort();
    }

    /**
     * DNS TXT records of the published services, as "key=value&" lists; null when not published.
     */
    public String getLeboPlayTxt() {
        return getString(KEY_LEBO_PLAY_TXT, null);
    }

    public String getLeboRaopTxt() {
        return getString(KEY_LEBO_RAOP_TXT, null);
    }

    public String getZenlerenTxt() {
        return getString(KEY_ZENLEREN_TXT, null);
    }

    /**
     * 0 means pin codes are off, which is the default.
     */
    public int getPinCodeMode() {
        return getInt(KEY_PIN_CODE_MODE, 0);
    }

    /**
     * 1 (the default) lets the CIBN control server start; 0 keeps it off.
     */
    public int getCibnControlSwitch() {
        return getInt(KEY_CIBN_CONTROL_SWITCH, 1);
    }

    public void setControlServerOn(boolean on) {
        putBoolean(KEY_CONTROL_SERVER_ON, on);
    }

    // ---- options set by the host ----

    /**
     * The mirror mode reported with mirror results: the smooth mode the host set, 0 by default.
     */
    public int getMirrorMode() {
        return getInt(KEY_MIRROR_SMOOTH_MODE, 0);
    }

    public void setMirrorSmoothMode(int smoothMode) {
        putInt(KEY_MIRROR_SMOOTH_MODE, smoothMode);
    }

    public void setPopMode(int popMode) {
        putInt(KEY_POP_MODE, popMode);
    }

    public void setAudioBufferSize(int size) {
        putInt(KEY_AUDIO_BUFFER_SIZE, size);
    }

    public void setAudioTimeOut(int timeOut) {
        putInt(KEY_AUDIO_TIMEOUT, timeOut);
    }

    public void setAudioDropFrame(int dropFrame) {
        putInt(KEY_AUDIO_DROP_FRAME, dropFrame);
    }

    // ---- report bookkeeping ----

    public String getReportedMd5() {
        return getString(KEY_REPORTED_MD5, "");
    }

    public void setReportedMd5(String md5) {
        putString(KEY_REPORTED_MD5, md5);
    }

    /**
     * Time in milliseconds of the last heartbeat report, 0 when none was made.
     */
    public long getLastReportTime() {
        return getLong(KEY_LAST_REPORT_TIME, 0);
    }

    public void updateLastReportTime() {
        putLong(KEY_LAST_REPORT_TIME, System.currentTimeMillis());
    }

    /**
     * Time in milliseconds of the first report of the current day, 0 when none was made.
     */
    public long getDayReportTime() {
        return getLong(KEY_DAY_REPORT_TIME, 0);
    }

    public void updateDayReportTime() {
        putLong(KEY_DAY_REPORT_TIME, System.currentTimeMillis());
    }

    public long getEnvReportTime() {
        return getLong(KEY_ENV_REPORT_TIME, 0);
    }

    public void setEnvReportTime(long time) {
        putLong(KEY_ENV_REPORT_TIME, time);
    }

    // ---- request id (RequestIdLoader) ----

    String getRequestId() {
        return getString(KEY_REQUEST_ID, "");
    }

    void setRequestId(String requestId) {
        putString(KEY_REQUEST_ID, requestId);
    }
}
