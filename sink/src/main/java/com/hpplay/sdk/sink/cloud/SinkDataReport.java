/*
 * The sink's data reporter. Cast and playback events (receive, player dispatch and init,
 * prepared, duration, success, failure, end) of URL and mirror casts and ad results go to the
 * data report URL, one request per event with the common identifiers (appid, uid, hid, tid,
 * sc) and an "st" event code. After auth, onAuthDone sends the environment report when the last
 * one is a day old; the heartbeat sends the device report. stop silences every report until the
 * next successful auth.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.common2.datareport.ReportBean;
import com.hpplay.common2.utils.EncryptUtil;
import com.hpplay.sdk.sink.bean.ADBean;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Reports are built in two steps: event() fills a map with the shared identifiers and the fields
 * of one cast, and each public report adds its own keys. sendRequest then wraps the map in a
 * ReportBean, and sendReport checks the stopped flag and the URL before queuing it on
 * AsyncManager. updateConfig must run before the identifiers are filled in; onAuthDone calls it,
 * clears stopped and then queues DataReportTask. The stopped flag is shared by all reports and is
 * read on whatever thread sends them.
 */
public class SinkDataReport {
    private static final String TAG = "SinkDataReport";
    /**
     * One day in milliseconds (86,400,000). For example, if the last env report was 23 hours ago
     * the gap is 82,800,000, which is below this value, so doReport skips the env report.
     */
    private static final long ENV_REPORT_INTERVAL = TimeUnit.DAYS.toMillis(1);
    // event codes (st) of the data report
    static final String ST_CAST_RECEIVE = "101";
    static final String ST_PLAYER_DISPATCH = "102";
    static final String ST_PLAYER_INIT = "103";
    static final String ST_PREPARED = "104";
    static final String ST_DURATION = "105";
    static final String ST_PLAY_SUCCESS = "106";
    static final String ST_PLAY_FAILED = "107";
    static final String ST_PLAY_END = "108";
    static final String ST_AD = "301";
    static final String ST_IDENTITY = "200";
    /**
     * Created lazily by getInstance under the class lock, using the context that BitmapViews
     * supplies.
     */
    private static SinkDataReport instance;

    final Context context;
    final Preference preference = Preference.getInstance();
    final ReportInfo reportInfo = new ReportInfo();
    /**
     * These identifiers start as "" rather than null, so reports sent before updateConfig carry
     * empty values.
     */
    String user = "";
    String hid = "";
    String uid = "";
    /**
     * Volatile because stop and onAuthDone may set it on one thread while sendReport reads it on
     * the AsyncManager threads.
     */
    private volatile boolean stopped;

    /** Terminal id and source channel of the reports. */
    static class ReportInfo {
        /**
         * updateConfig copies uid into tid and the app id into sc, so these pairs always hold the
         * same values.
         */
        String tid = "";
        String sc = "";
    }

    private SinkDataReport(Context context) {
        this.context = context;
    }

    public static synchronized SinkDataReport getInstance() {
        if (instance == null) {
            instance = new SinkDataReport(BitmapViews.getContext());
        }
        return instance;
    }

    /** Takes the identifiers of the current auth. */
    public void updateConfig() {
        Session session = Session.getInstanceOrInit();
        // A null app id becomes "". uid and hid are stored exactly as Session returns them.
        user = session.appId == null ? "" : session.appId;
        uid = session.getUid(context);
        hid = session.getHid();
        reportInfo.tid = uid;
        reportInfo.sc = user;
    }

    public void onAuthDone() {
        // This order matters: stopped is cleared and the identifiers are refreshed before
        // DataReportTask is queued. Otherwise its reports would be skipped, or would carry the
        // identifiers of the last auth.
        stopped = false;
        updateConfig();
        AsyncManager.getInstance().exeRunnable(new DataReportTask(this), null);
    }

    public void stop() {
        SinkLog.i(TAG, "stop");
        // This only sets the flag, so requests already handed to AsyncManager still go out. Later
        // reports are dropped in sendReport until onAuthDone runs again.
        stopped = true;
    }

    /**
     * Runs after auth: the environment report when the last one is a day old, and the identity
     * report when the identifiers changed since the last one (PreferenceSaveListener keeps the
     * MD5 of what was sent).
     */
    void doReport() {
        // The env report runs inline on the current thread, which is the AsyncManager runnable
        // when called from DataReportTask.
        if (System.currentTimeMillis() - preference.getEnvReportTime() >= ENV_REPORT_INTERVAL) {
            new EnvPropReportTask(this).run();
        }
        // Passing a null cast leaves out the per-cast keys, so the identity map holds only the
        // common identifiers plus model and brand.
        Map<String, String> p = event(ST_IDENTITY, null);
        p.put("model", Build.MODEL);
        p.put("brand", Build.BRAND);
        String value = BitmapViews.formatParams(p);
        String md5 = EncryptUtil.md5EncryData(value);
        // A null md5 never equals the saved value, so the identity report is then sent anyway.
        if (md5 != null && md5.equals(preference.getReportedMd5())) {
            SinkLog.i(TAG, "identity unchanged, not reported");
            return;
        }
        // The formatted string, not its md5, goes to the listener. The identity report is always
        // sent as a POST.
        sendRequest(ApiUrls.dataReportUrl, p, true, new PreferenceSaveListener(this, value));
    }

    /** The heartbeat: device, network and Wi-Fi details to the device (or ad device) URL. */
    public void reportHeartbeat(boolean isAd, int adId) {
        // Queued on AsyncManager so that collecting device details does not run on the caller's
        // thread.
        AsyncManager.getInstance().exeRunnable(new DeviceInfoReportTask(this, isAd, adId), null);
    }

    /** URL-encoded JSON of the system's build properties; "" when it can not be built. */
    String getEnvProp() {
        try {
            JSONObject env = new JSONObject();
            env.put("brand", Build.BRAND);
            env.put("model", Build.MODEL);
            env.put("manufacturer", Build.MANUFACTURER);
            env.put("board", Build.BOARD);
            env.put("hardware", Build.HARDWARE);
            env.put("sdk_int", Build.VERSION.SDK_INT);
            env.put("release", Build.VERSION.RELEASE);
            // The JSON is URL-encoded once here. Any exception from building or encoding it yields
            // "".
            return URLEncoder.encode(env.toString(), "UTF-8");
        } catch (Exception e) {
            SinkLog.w(TAG, e);
            return "";
        }
    }

    /** The md5 of a mac in its upper-case colon form; null for none. */
    String encodeMac(String mac) {
        String formatted = BitmapViews.formatMac(mac);
        // Upper-casing before hashing makes a lower-case and an upper-case form of the same MAC
        // give the same md5.
        return TextUtils.isEmpty(formatted) ? null : EncryptUtil.md5EncryData(formatted.toUpperCase());
    }

    void sendRequest(String url, Map<String, String> params, boolean post) {
        sendRequest(url, params, post, null);
    }

    void sendRequest(String url, Map<String, String> params, boolean post, AsyncHttpRequestListener listener) {
        AsyncHttpParameter parameter = new AsyncHttpParameter(url, BitmapViews.formatParams(params));
        ReportBean bean = new ReportBean();
        bean.httpParameter = parameter;
        bean.listener = listener;
        sendReport(bean, post);
    }

    void sendReport(ReportBean bean, boolean post) {
        // When stopped is set or the URL is empty (for example while ApiUrls.dataReportUrl is
        // unset), the request is dropped and its listener is never called.
        if (stopped || TextUtils.isEmpty(bean.httpParameter.in.url)) {
            SinkLog.i(TAG, "sendReport skipped, stopped: " + stopped);
            return;
        }
        // requestMethod 1 means POST and 0 means the other method. It is set here, so sendRequest
        // callers decide it only through the post flag.
        bean.httpParameter.in.requestMethod = post ? 1 : 0;
        AsyncManager.getInstance().exeHttpTask(bean.httpParameter, bean.listener);
    }

    public void reportUrlCastReceive(OutParameters out, String senderID, int result) {
        Map<String, String> p = event(ST_CAST_RECEIVE, out);
        p.put("sid", senderID);
        // Integer values are turned into strings by concatenating with "", because the map holds
        // only strings.
        p.put("result", result + "");
        send(p);
    }

    public void reportMirrorCastReceive(OutParameters out, String senderID, String roomId, int result) {
        Map<String, String> p = event(ST_CAST_RECEIVE, out);
        p.put("sid", senderID);
        p.put("roomid", roomId);
        p.put("result", result + "");
        send(p);
    }

    public void reportUrlPlayerDispatch(OutParameters out) {
        send(event(ST_PLAYER_DISPATCH, out));
    }

    public void reportMirrorPlayerDispatch(OutParameters out, String senderID) {
        Map<String, String> p = event(ST_PLAYER_DISPATCH, out);
        p.put("sid", senderID);
        send(p);
    }

    public void reportUrlPlayerInit(OutParameters out) {
        send(event(ST_PLAYER_INIT, out));
    }

    public void reportMirrorPlayerInit(OutParameters out, String senderID) {
        Map<String, String> p = event(ST_PLAYER_INIT, out);
        p.put("sid", senderID);
        send(p);
    }

    public void reportPrepared(OutParameters out) {
        send(event(ST_PREPARED, out));
    }

    public void reportDuration(OutParameters out, int duration) {
        Map<String, String> p = event(ST_DURATION, out);
        p.put("duration", duration + "");
        send(p);
    }

    public void reportUrlPlaySuccess(OutParameters out, String resolution) {
        Map<String, String> p = event(ST_PLAY_SUCCESS, out);
        p.put("resolution", resolution);
        send(p);
    }

    public void reportMirrorPlaySuccess(OutParameters out, int mirrorMode, String resolution, String senderID) {
        Map<String, String> p = event(ST_PLAY_SUCCESS, out);
        p.put("mode", mirrorMode + "");
        p.put("resolution", resolution);
        p.put("sid", senderID);
        send(p);
    }

    public void reportUrlPlayFailed(OutParameters out, String code) {
        Map<String, String> p = event(ST_PLAY_FAILED, out);
        p.put("code", code);
        send(p);
    }

    public void reportMirrorPlayFailed(OutParameters out, int mirrorMode, String code, String senderID) {
        Map<String, String> p = event(ST_PLAY_FAILED, out);
        p.put("mode", mirrorMode + "");
        p.put("code", code);
        p.put("sid", senderID);
        send(p);
    }

    public void reportUrlPlayEnd(OutParameters out, long captureLagMax, long decodeLagMax, int pauseTimes, int resumeTimes,
            int fastForwardTimes, int rewindTimes, int playTime) {
        Map<String, String> p = event(ST_PLAY_END, out);
        p.put("clag", captureLagMax + "");
        p.put("dlag", decodeLagMax + "");
        p.put("pause", pauseTimes + "");
        p.put("resume", resumeTimes + "");
        p.put("ff", fastForwardTimes + "");
        p.put("rw", rewindTimes + "");
        p.put("pt", playTime + "");
        send(p);
    }

    public void reportMirrorPlayEnd(OutParameters out, int width, int height, String code, long captureLagMax,
            long decodeLagMax, int pauseTimes, int resumeTimes, String senderID) {
        Map<String, String> p = event(ST_PLAY_END, out);
        // Width and height are joined with "*", for example 1920 and 1080 give "1920*1080".
        p.put("resolution", width + "*" + height);
        p.put("code", code);
        p.put("clag", captureLagMax + "");
        p.put("dlag", decodeLagMax + "");
        p.put("pause", pauseTimes + "");
        p.put("resume", resumeTimes + "");
        p.put("sid", senderID);
        send(p);
    }

    /** An ad result: the ad (null when none), the status code and whether the ad id was empty. */
    public void reportAD(OutParameters out, ADBean.DataBean ad, int status, boolean emptyAd) {
        Map<String, String> p = event(ST_AD, out);
        // adid is "" when there is no ad or the ad has no id, so the key is always present.
        p.put("adid", ad == null || ad.i == null ? "" : ad.i);
        p.put("status", status + "");
        p.put("empty", emptyAd ? "1" : "0");
        send(p);
    }

    private Map<String, String> event(String st, OutParameters out) {
        Map<String, String> p = new HashMap<>();
        p.put("st", st);
        p.put("appid", user);
        p.put("uid", uid);
        p.put("hid", hid);
        p.put("tid", reportInfo.tid);
        p.put("sc", reportInfo.sc);
        // The per-cast keys are added only when out is given. Null session, url and source ids
        // become "", and the numeric fields become decimal strings.
        if (out != null) {
            p.put("sn", out.sessionID == null ? "" : out.sessionID);
            p.put("uri", out.urlID == null ? "" : out.urlID);
            p.put("ct", out.castType + "");
            p.put("mt", out.mimeType + "");
            p.put("pr", out.protocol + "");
            p.put("su", out.sourceUid == null ? "" : out.sourceUid);
        }
        return p;
    }

    private void send(Map<String, String> params) {
        // Every cast and ad event uses this path: a POST to the data report URL with no listener,
        // so its result is ignored.
        sendRequest(ApiUrls.dataReportUrl, params, true);
    }
}
