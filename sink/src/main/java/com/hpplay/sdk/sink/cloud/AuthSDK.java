/*
 * Reports this device to the cloud auth service and applies the reply. Service root URLs go into
 * ApiUrls, cloud switches go into the session's CloudSwitch, and the DLNA config goes into
 * Preference; each valid part is cached so readCacheData can restore it on a later start.
 * requestAuth builds a signed request and hands it to AsyncManager with an AuthResultListener. The
 * QR-info, logo, SDK-config, function-list and resource-position requests follow the same pattern,
 * each with its own listener that holds this instance. A main-looper Handler receives the QR,
 * USB-tip and refresh messages, and release tears down the tasks, pending messages and servers
 * started here.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.common2.utils.DeviceUtil;
import com.hpplay.common2.utils.EncryptUtil;
import com.hpplay.sdk.sink.config.SinkCapability;
import com.hpplay.sdk.sink.config.SinkConfig;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.bean.cloud.AuthSDKBean;
import com.hpplay.sdk.sink.bean.cloud.AuthSDKBean.DataEntity.DlnaConfigEntity;
import com.hpplay.sdk.sink.bean.cloud.AuthSDKBean.DataEntity.ServListEntity;
import com.hpplay.sdk.sink.bean.cloud.AuthSDKBean.DataEntity.ServListEntity.UrlListEntity;
import com.hpplay.sdk.sink.bean.cloud.FunctionListBean.FunctionDataEntity.FuncInfo;
import com.hpplay.sdk.sink.mirror.usb.UsbEntrance;
import com.hpplay.sdk.sink.plugin.PluginManager;
import com.hpplay.sdk.sink.service.ServerTaskManager;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.DeviceIdUtil;
import com.hpplay.sdk.sink.util.LANDetector;
import com.hpplay.sdk.sink.util.Resource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * SDK鉴权：上报设备信息，解析服务地址、开关和DLNA配置
 */
public class AuthSDK {
    private final String TAG = "AuthSDK";
    /**
     * Message codes posted to handler; removeMessages depends on each code being distinct.
     */
    private final int MSG_QR_TASK = 2;
    private final int MSG_USB_TIP = 3;
    private final int MSG_REFRESH = 4;

    Context context;
    Session session;
    Preference preference;
    AuthTask authTask;
    DeviceScanner deviceScanner;
    CloudSwitch cloudAs;
    boolean verified = false;
    /**
     * Cleared by requestAuth and release; checkAuthConnected starts a new auth request whenever
     * this is false.
     */
    boolean connected = false; //是否连上鉴权
    /**
     * Handle of the in-flight auth request, kept so it can be cancelled before a new request and
     * on release.
     */
    AsyncTask authRequestTask; //鉴权请求任务
    private IMTask imTask;
    private Handler handler;
    String authUrl;
    /**
     * Set when a parsed service list contains an "im" entry; release clears it.
     */
    boolean imServerSet = false;
    LANDetector lanDetector;
    /**
     * Version of the last service list that parsed, sent back as sever_ver on the next auth
     * request; empty until a list has been parsed.
     */
    private String serverVer = "";

    public AuthSDK(Context context) {
        // The handler is bound to the main looper, so its callback runs on the UI thread whichever
        // thread posts a message.
        this.handler = new Handler(Looper.getMainLooper(), new AuthHandlerCallback(this));
        this.context = context;
        this.session = Session.getInstanceOrInit();
        this.preference = Preference.getInstance();
        this.cloudAs = session.getCloudAs();
        this.authTask = new AuthTask();
        // The scanner exists only if the cloud switch enables scanning at construction time, so
        // deviceScanner may stay null; release checks for that.
        if (this.cloudAs.isDeviceScanEnabled()) {
            this.deviceScanner = new DeviceScanner();
        }
    }

    /**
     * Set by AuthResultListener from each auth reply: whether the request got a reply, whether
     * the server denied this device (401/402) and the tip it gave. The server uid, hid and
     * registration time go to Preference through deviceInfo.
     */
    boolean initialized = false;
    boolean authRequestSuccess = false;
    boolean authDenied = false;
    String authTip;
    Preference deviceInfo = Preference.getInstance();
    AuthCallback authCallback;

    interface AuthCallback {
        void onAuthResult();
    }

    public void init() {
        initialized = true;
        readCacheData();
    }

    public void startAuth() {
        requestAuth();
    }

    public void retryAuth() {
        authTask.scheduleRetry();
    }

    public void refreshAuth() {
        sendRefreshMessage();
    }

    void onAuthComplete() {
        connected = authRequestSuccess;
    }

    static void saveAuthData(AuthSDK authSDK, AuthSDKBean bean) {
        authSDK.analysisVerifyData(bean);
    }

    static void updateExpireTime(AuthSDK authSDK, int interval) {
        authSDK.startQRTask(interval);
    }

    void requestPositionInfo() {
        requestIconPosition();
        requestAgreementPosition();
    }

    void requestConfigData() {
        requestSdkConfigData();
    }

    void requestExtraInfo() {
        requestQRInfo();
        requestLogo();
    }

    void requestCloudConfig() {
        controlStartServer();
    }

    void onFunctionListReady() {
        initUsbMirror();
    }

    public boolean isVerified() {
        return this.verified;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    /**
     * Restores the tid, service URLs and switches from Preference. Calling it before requestAuth
     * lets the auth request carry the cached list version as sever_ver.
     */
    public void readCacheData() {
        // 读取缓存的tid
        String tid = preference.getTid();
        if (!TextUtils.isEmpty(tid)) {
            session.tid = tid;
        }
        // 读取缓存的url
        String cacheUrl = preference.getServList();
        if (!TextUtils.isEmpty(cacheUrl)) {
            // Parsing also updates serverVer and ApiUrls; a cache that fails to parse is only
            // logged, not removed.
            boolean valid = analysisUrlData(cacheUrl);
            SinkLog.i(TAG, "readCacheData urlValid: " + valid);
        }

        readCacheSwitch();
    }

    /**
     * Re-applies the cached switch JSON. analysisVerifyData also uses it as a fallback when fresh
     * switch data fails to parse.
     */
    private void readCacheSwitch() {
        // 读取缓存的开关
        String cacheSwitch = preference.getSwitchData();
        if (!TextUtils.isEmpty(cacheSwitch)) {
            SinkLog.i(TAG, "readCacheData switchData: " + cacheSwitch);
            boolean valid = session.getCloudAs().parseSwitch(cacheSwitch);
            SinkLog.i(TAG, "readCacheData switchValid: " + valid);
            // Douyu player and CIBN root are updated only after a successful parse, so a bad cache
            // leaves the current values untouched.
            if (valid) {
                updateDouyuPlayer();
                updateCibnRoot();
            }
        }
    }

    public void checkAuthConnected() {
        if (!connected) {
            SinkLog.i(TAG, "checkAuthConnected not connected yet, trig AuthSDK");
            if (authTask != null) {
                // The auth task is reset before the retry so it starts from its initial state.
                authTask.reset();
            }
            requestAuth();
        } else {
            SinkLog.i(TAG, "checkAuthConnected already connected");
        }
    }

    /**
     * 上报设备信息到鉴权系统
     */
    public void requestAuth() {
        // Cancelling the previous request keeps at most one auth request from this instance in
        // flight.
        if (authRequestTask != null) {
            authRequestTask.cancel(true);
        }
        connected = false;
        // These fields form the URL query string, and the body map below starts as a copy of them.
        Map<String, String> paramsDomain = new HashMap<>();
        paramsDomain.put("uid", "" + session.getUid(context));
        paramsDomain.put("appid", session.appId);
        paramsDomain.put("prot_ver", "4.1");
        paramsDomain.put("version", BitmapViews.getSdkVersion());
        if (SinkConfig.isApkMode) {
            paramsDomain.put("apk_ver", "" + BitmapViews.getApkVersion(context));
        }
        // The domain is initialised at most once per call; if authRoot is still empty afterwards,
        // no request is sent and connected stays false.
        if (TextUtils.isEmpty(ApiUrls.authRoot)) {
            SinkLog.i(TAG, "authSDK init domain first");
            ApiUrls.initDomain();
        }
        if (TextUtils.isEmpty(ApiUrls.authRoot)) {
            SinkLog.e(TAG, "authSDK ignore, never should be here");
        } else {
            StringBuilder authUrlBuilder = new StringBuilder(ApiUrls.authRoot);
            authUrlBuilder.append(BitmapViews.buildParams(paramsDomain));
            String url = authUrlBuilder.toString();
            SinkLog.debug(TAG, "authSDK url = " + url);

            // The body repeats the query fields and adds package, timestamp, version markers and
            // device identifiers.
            Map<String, String> params = new HashMap<>(paramsDomain);
            params.put("package", context.getPackageName());
            params.put("timestamp", "" + System.currentTimeMillis());
            params.put("language", Resource.getLanguage(context));
            params.put("sever_ver", serverVer);
            params.put("switch_ver", session.getCloudAs().switchVer);
            params.put("mac", DeviceIdUtil.getMac(context).toUpperCase());
            params.put("hid", session.getHid());
            params.put("device_id", DeviceUtil.getAndroidDeviceID(context));
            params.put("cpu_id", DeviceUtil.getCPUSerial());
            params.put("serial", BitmapViews.formatSerial(DeviceUtil.getAndroidSerial()));
            params.put("board", Build.BOARD);
            params.put("android_id", DeviceUtil.getAndroidID(context));
            params.put("facturer", Build.MANUFACTURER);
            params.put("brand", Build.BRAND);
            params.put("model", session.getMode());

            // 激活时间
            String regTime = session.getRegTime();
            if (!TextUtils.isEmpty(regTime)) {
                params.put("reg_time", regTime);
            }

            // DLNA CAST
            String dlnaConfig = session.getDlnaConfig();
            if (!TextUtils.isEmpty(dlnaConfig)) {
                DlnaConfigEntity dlnaConfigEntity = JsonParser.fromJson(dlnaConfig, DlnaConfigEntity.class);
                if (dlnaConfigEntity != null && !TextUtils.isEmpty("" + dlnaConfigEntity.ver)) {
                    params.put("dconf_ver", "" + dlnaConfigEntity.ver);
                }
            }

            // The signature is md5 of uid, appid, package and timestamp concatenated, plus the
            // salt. For example, uid "1", appid "2", package "a.b" and timestamp "3" sign "12a.b3"
            // followed by the salt. The timestamp makes each request's sign differ.
            String strSign = params.get("uid") + params.get("appid")
                    + params.get("package") + params.get("timestamp");
            String sign = EncryptUtil.md5EncryData(strSign + BitmapViews.getSignSalt());
            params.put("sign", sign);

            String authBody = BitmapViews.buildBody(params);
            SinkLog.debug(TAG, "authSDK,authBody: " + authBody);
            AsyncHttpParameter authParameter = new AsyncHttpParameter(url, authBody);
            authParameter.in.requestMethod = 1;
            // A zero capability value leaves AsyncManager's default connect timeout in place.
            if (SinkCapability.getAuthConnectTimeout() != 0) {
                authParameter.in.connectTimeout = SinkCapability.getAuthConnectTimeout();
                SinkLog.i(TAG, "authSDK connectTimeout = " + authParameter.in.connectTimeout);
            }

            AuthResultListener listener = new AuthResultListener(this);
            // The reply is delivered to AuthResultListener, which holds a reference to this
            // instance.
            authRequestTask = AsyncManager.getInstance().exeHttpTask(authParameter, listener);
        }
    }

    /**
     * Chooses the resource-position codes by mode: SDK builds ask for one code, APK builds ask for
     * two.
     */
    final void requestIconPosition() {
        if (!SinkConfig.isApkMode) {
            // 正常配置图标
            requestSdkIconPosition();
        } else {
            // APK配置图标
            requestApkIconPosition();
        }
    }

    private void requestSdkIconPosition() {
        ResPositionRequest configRequest = new ResPositionRequest(context);
        configRequest.request(ApiUrls.resPositionRoot, "TV_ZYW_SDK_TPSX", new TpsxPositionCallback(this));
    }

    private void requestApkIconPosition() {
        ResPositionRequest configRequest = new ResPositionRequest(context);
        // Both position codes are sent comma-separated in a single request.
        configRequest.request(ApiUrls.resPositionRoot, "TV_ZYW_APK_TPSX,TV_VIPZYW_QY_SQGM", new ApkPositionCallback(this));
    }

    final void requestAgreementPosition() {
        boolean isAgreementAccept = Preference.getInstance().isAgreementAccepted();
        boolean isShowedThisLoop = Preference.getInstance().isAgreementShownThisLoop();
        // The agreement position is fetched only in SDK mode, after the agreement was accepted,
        // and if it has not been shown in this loop.
        if (!SinkConfig.isApkMode && isAgreementAccept && !isShowedThisLoop) {
            ResPositionRequest configRequest = new ResPositionRequest(context);
            configRequest.request(ApiUrls.resPositionRoot, "TVSDK_AGREEMENT", new AgreementPositionCallback(this));
        }
    }

    /**
     * prepare runs on every call. A local switch of 0 forces control off, persists that and stops
     * the control server. Otherwise CIBN control is started only while verified is false.
     */
    final void controlStartServer() {
        Session.getInstanceOrInit().getControlHelper().prepare();
        if (Preference.getInstance().getCibnControlSwitch() == 0) {
            SinkLog.i(TAG, "controlStartServer,local cibn control switch off");
            ServerTaskManager.getInstance().controlOff = true;
            Preference.getInstance().setControlServerOn(false);
            ServerTaskManager.getInstance().stopControlServer();
        } else if (!verified) {
            Session.getInstanceOrInit().getControlHelper().start();
        }
    }

    /**
     * IMTask is created lazily and reused. release stops it and nulls it, so the next call builds
     * a new one.
     */
    public void startIMTask() {
        if (imTask == null) {
            imTask = new IMTask(context);
        }
        imTask.start();
    }

    /**
     * Applies an auth reply in a fixed order: session token, tid and heartbeat, then service URLs,
     * switches and DLNA config. After that come the IM check and report config, and last the
     * function-list request, which therefore runs after ApiUrls has been updated from the new
     * list. A null bean or data returns early and changes nothing.
     */
    private void analysisVerifyData(AuthSDKBean authSDKBean) {
        SinkLog.i(TAG, "analysisVerifyData");
        if (authSDKBean == null || authSDKBean.data == null) {
            SinkLog.w(TAG, "analysisVerifyData failed");
            return;
        }
        session.token = authSDKBean.data.token;
        session.tid = "" + authSDKBean.data.tid;
        session.heartbeatInterval = authSDKBean.data.scan_time;
        if (!TextUtils.isEmpty(session.tid)) {
            preference.setTid(session.tid);
        }

        // url list
        String urlJson = authSDKBean.data.serv_list.toJson().toString();
        if (TextUtils.isEmpty(urlJson)) {
            SinkLog.w(TAG, "analysisVerifyData no new url data");
        } else {
            boolean valid = analysisUrlData(urlJson);
            SinkLog.i(TAG, "analysisVerifyData servListValid: " + valid);
            if (valid) {
                preference.setServList(urlJson);
            }
        }

        // Switch data
        String switchData = authSDKBean.data.switchX.toJson().toString();
        if (TextUtils.isEmpty(switchData)) {
            SinkLog.w(TAG, "analysisVerifyData no new switch data");
        } else {
            boolean valid = session.getCloudAs().parseSwitch(switchData);
            SinkLog.i(TAG, "analysisVerifyData switchValid: " + valid);
            if (valid) {
                preference.setSwitchData(switchData);
                updateDouyuPlayer();
                updateCibnRoot();
            } else {
                readCacheSwitch();
            }
        }

        // DLNA CAST config
        if (authSDKBean.data != null && authSDKBean.data.dconf != null
                && !TextUtils.isEmpty(authSDKBean.data.dconf.cmp)) {
            String dlnaJson = authSDKBean.data.dconf.toJson().toString();
            if (TextUtils.isEmpty(dlnaJson)) {
                SinkLog.w(TAG, "analysisVerifyData no new dlnaConfig data");
            } else {
                preference.setDlnaConfig(dlnaJson);
            }
        }

        PublicCastClient.getInstanceOrInit().isImEnabled();
        SinkDataReport.getInstance().updateConfig();
        requestDeviceFunctionList();
    }

    /**
     * Copies the douyuTVPlayer flag from the parsed switch entity into the session; nothing
     * happens when no entity exists.
     */
    private void updateDouyuPlayer() {
        CloudSwitch cloudSwitch = Session.getInstanceOrInit().getCloudAs();
        if (cloudSwitch != null && cloudSwitch.getSwitchEntity() != null) {
            Session.getInstanceOrInit().setDouyuTVPlayer(cloudSwitch.getSwitchEntity().douyuTVPlayer);
        }
    }

    /**
     * The CIBN root is replaced only when the switch carries a non-empty CIBN_BK url; the derived
     * CIBN URLs are then rebuilt from it.
     */
    private void updateCibnRoot() {
        CloudSwitch cloudSwitch = Session.getInstanceOrInit().getCloudAs();
        if (cloudSwitch != null && cloudSwitch.getSwitchEntity() != null
                && cloudSwitch.getSwitchEntity().CIBN_BK != null
                && !TextUtils.isEmpty(cloudSwitch.getSwitchEntity().CIBN_BK.url)) {
            ApiUrls.cibnRoot = cloudSwitch.getSwitchEntity().CIBN_BK.url;
            ApiUrls.refreshCibnUrls();
        }
    }

    private boolean analysisUrlData(String urlJson) {
        if (!TextUtils.isEmpty(urlJson)) {
            ServListEntity servList = JsonParser.fromJson(urlJson, ServListEntity.class);
            if (servList != null && servList.url_list != null) {
                serverVer = "" + servList.ver;
                for (UrlListEntity urlEntity : servList.url_list) {
                    String name = urlEntity.name;
                    String url = urlEntity.url;
                    SinkLog.w(TAG, "analysisUrlData " + name + " / " + url);
                    if (!TextUtils.isEmpty(url)) {
                        // The "http" prefix test also accepts "https" URLs, so those are left
                        // unchanged.
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        if ("report".equals(name)) {
                            ApiUrls.reportRoot = url;
                        } else if ("gslb".equals(name)) {
                            ApiUrls.gslbRoot = url;
                        } else if ("imdns".equals(name)) {
                            ApiUrls.imDnsRoot = url;
                        } else if ("fix".equals(name)) {
                            ApiUrls.fixRoot = url;
                        } else if ("adengine".equals(name)) {
                            ApiUrls.adEngineRoot = url;
                        } else if ("conf".equals(name)) {
                            ApiUrls.confRoot = url;
                        } else if ("pin".equals(name)) {
                            ApiUrls.pinRoot = url;
                        } else if ("shorturl".equals(name)) {
                            ApiUrls.shortUrlRoot = url;
                        } else if ("vipauth".equals(name)) {
                            ApiUrls.vipAuthRoot = url;
                        } else if ("tvapp".equals(name)) {
                            ApiUrls.tvAppRoot = url;
                        } else if ("logreport".equals(name)) {
                            ApiUrls.logReportRoot = url;
                        } else if ("im".equalsIgnoreCase(name)) {
                            SinkLog.i(TAG, "im server: " + url);
                            imServerSet = true;
                            Preference.getInstance().setImRoot(url);
                            ApiUrls.imRoot = url;
                            SinkLog.i(TAG, "getIMRoot connect");
                            PublicCastClient.getInstanceOrInit().connect();
                        } else if ("meeting".equalsIgnoreCase(name)) {
                            ApiUrls.meetingRoot = url;
                        }
                    } else {
                        // An empty url clears a root only when isClearEmptyUrl is on, and only for
                        // the first eight names; the others keep their previous values.
                        if (session.getCloudAs().isClearEmptyUrl()) {
                            if ("report".equals(name)) {
                                ApiUrls.reportRoot = "";
                            } else if ("gslb".equals(name)) {
                                ApiUrls.gslbRoot = "";
                            } else if ("imdns".equals(name)) {
                                ApiUrls.imDnsRoot = "";
                            } else if ("fix".equals(name)) {
                                ApiUrls.fixRoot = "";
                            } else if ("adengine".equals(name)) {
                                ApiUrls.adEngineRoot = "";
                            } else if ("conf".equals(name)) {
                                ApiUrls.confRoot = "";
                            } else if ("pin".equals(name)) {
                                ApiUrls.pinRoot = "";
                            } else if ("shorturl".equals(name)) {
                                ApiUrls.shortUrlRoot = "";
                            }
                        }
                    }
                }
                // 更新生效
                ApiUrls.refreshUrls();
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing the handler stops queued QR, USB-tip and refresh messages from firing after
     * release. Resetting connected makes the next checkAuthConnected send a new request.
     * deviceScanner is stopped but kept, while imTask and lanDetector are nulled.
     */
    public void release() {
        imServerSet = false;
        SinkLog.i(TAG, "release");
        Session.getInstanceOrInit().getControlHelper().release();
        handler.removeCallbacksAndMessages(null);
        ServerTaskManager.getInstance().controlOff = false;
        if (authRequestTask != null) {
            authRequestTask.cancel(true);
            authRequestTask = null;
        }
        if (imTask != null) {
            imTask.stop();
            imTask = null;
        }
        if (cloudAs != null) {
            cloudAs.release();
        }
        if (deviceScanner != null) {
            deviceScanner.release();
        }
        if (authTask != null) {
            authTask.stop();
            authTask.reset();
        }
        if (lanDetector != null) {
            lanDetector.stop();
            lanDetector = null;
        }
        connected = false;
        PublicCastClient.getInstanceOrInit().disconnect();
        stopUsbMirror();
    }

    /**
     * interval is in hours and the delay is one hour less, with a floor of one hour. For example,
     * 24 gives 23 hours, while 1 or 0 gives 1 hour. Nothing is scheduled while gslb is invalid,
     * and removing the pending message first keeps at most one QR message queued.
     */
    private void startQRTask(int interval) {
        handler.removeMessages(MSG_QR_TASK);
        if (!session.getCloudAs().isGslbValid()) {
            SinkLog.w(TAG, "startQRTask ignore, invalid gslb");
        } else {
            interval = Math.max(interval - 1, 1);
            handler.sendEmptyMessageDelayed(MSG_QR_TASK, TimeUnit.HOURS.toMillis(interval));
        }
    }

    final void requestQRInfo() {
        SinkLog.i(TAG, "requestQRInfo");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "" + session.getUid(context));
        params.put("appid", session.appId);
        // session.token is filled by analysisVerifyData from the auth reply.
        params.put("token", session.token);
        params.put("sdk_ver", BitmapViews.getSdkVersion());
        if (SinkConfig.isApkMode) {
            params.put("apk_ver", "" + BitmapViews.getApkVersion(context));
        }
        AsyncHttpParameter configParameter = new AsyncHttpParameter(ApiUrls.qrInfoUrl, BitmapViews.buildParams(params));
        RefreshQrListener listener = new RefreshQrListener(this);
        AsyncManager.getInstance().exeHttpTask(configParameter, listener);
    }


    /**
     * Requests the watermark logo position for the current language from the resource-position
     * root.
     */
    final void requestLogo() {
        SinkLog.i(TAG, "requestLogo");
        Map<String, String> params = new HashMap<>();
        params.put("c", "tv");
        params.put("a", "watermark");
        params.put("appid", session.appId);
        params.put("markNumber", "LBSY_TVSDK_ALL");
        params.put("language", Resource.getLanguage(context));

        SinkLog.debug(TAG, "requestLogo url = " + ApiUrls.resPositionRoot + BitmapViews.buildParams(params));
        AsyncHttpParameter configParameter = new AsyncHttpParameter(ApiUrls.resPositionRoot, BitmapViews.buildParams(params));
        ConfigTaskOwner taskOwner = new ConfigTaskOwner(this);
        AsyncManager.getInstance().exeHttpTask(configParameter, taskOwner);
    }

    /**
     * 请求SDK配置信息
     */
    final void requestSdkConfigData() {
        SinkLog.i(TAG, "requestSdkConfigData");
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", session.getUid(context));
        params.put("appid", session.appId);
        params.put("token", session.token);
        params.put("prot_ver", "1.0");
        params.put("sdk_ver", BitmapViews.getSdkVersion());
        params.put("hid", session.getHid());
        params.put("mac", DeviceIdUtil.getMac(context).toUpperCase());
        params.put("facturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        SinkLog.debug(TAG, "requestSdkConfigData,url: " + ApiUrls.sdkConfigUrl);
        AsyncHttpParameter configParameter = new AsyncHttpParameter(ApiUrls.sdkConfigUrl, BitmapViews.buildParams(params));
        SdkConfigListener taskOwner = new SdkConfigListener(this);
        AsyncManager.getInstance().exeHttpTask(configParameter, taskOwner);
    }

    /**
     * 请求当前设备可用功能列表
     */
    private void requestDeviceFunctionList() {
        SinkLog.i(TAG, "requestDeviceFunctionList");
        Map<String, String> params = new HashMap<String, String>();
        params.put("c", "tv");
        params.put("a", "getFunctionList");
        params.put("appid", session.appId);
        params.put("language", Resource.getLanguage(context));
        params.put("vendor", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        SinkLog.debug(TAG, "requestDeviceFunctionList url = " + ApiUrls.functionListUrl + BitmapViews.buildParams(params));
        AsyncHttpParameter configParameter = new AsyncHttpParameter(ApiUrls.functionListUrl, BitmapViews.buildParams(params));
        FunctionListListener taskOwner = new FunctionListListener(this);
        AsyncManager.getInstance().exeHttpTask(configParameter, taskOwner);
    }

    /**
     * Removing any queued refresh first collapses repeated calls into one pending message.
     */
    final void sendRefreshMessage() {
        handler.removeMessages(MSG_REFRESH);
        Message msg = handler.obtainMessage();
        msg.what = MSG_REFRESH;
        handler.sendMessage(msg);
    }

    /**
     * Any running USB mirror server is stopped first. When the function info marks the feature
     * unavailable (isavailable 0), a tip message is posted, using the server text or the localized
     * default. Otherwise the server starts from the plugin .so path, if one exists. Errors as well
     * as Exceptions are logged and swallowed, so failures do not reach the caller.
     */
    final void initUsbMirror() {
        try {
            stopUsbMirror();
            if (SinkCapability.isUsbMirrorEnabled()) {
                if (!SinkCapability.isUsbMirrorSupported()) {
                    SinkLog.w(TAG, "initUsbMirror ignore, device not support");
                } else {
                    FuncInfo funcInfo = BitmapViews.getUsbMirrorFuncInfo();
                    // A null funcInfo takes the start path, not the tip path.
                    if (funcInfo != null && funcInfo.isavailable == 0) {
                        String text = funcInfo.context;
                        if (TextUtils.isEmpty(text)) {
                            text = Resource.getString("KEY_tip_iphone_usb_mirror_function");
                        }
                        SinkLog.i(TAG, "initUsbMirror text:" + text);
                        handler.removeMessages(MSG_USB_TIP);
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_USB_TIP;
                        msg.obj = text;
                        handler.sendMessage(msg);
                    } else {
                        String soPath = PluginManager.getUsbMirrorSoPath(context);
                        SinkLog.i(TAG, "initUsbMirror soPath:" + soPath);
                        if (!TextUtils.isEmpty(soPath)) {
                            Session.getInstanceOrInit().getUsbEntrance().startServer(context.getApplicationContext(), soPath);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        } catch (Error error) {
            SinkLog.w(TAG, error);
        }
    }

    /**
     * Uses getUsbEntranceOrNull and does nothing when no entrance exists; failures are only
     * logged.
     */
    private void stopUsbMirror() {
        try {
            UsbEntrance usbEntrance = Session.getInstanceOrInit().getUsbEntranceOrNull();
            if (usbEntrance != null) {
                usbEntrance.stopServer(context);
            }
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        } catch (Error error) {
            SinkLog.w(TAG, error);
        }
    }
}
