/*
 * Holds one process-wide Session object that acts as the sink's shared store: the app context,
 * callbacks the host registers, plain session fields, and helper objects that most getters build
 * on first use and then cache. Release methods drop a cached helper, some after calling its own
 * release(), so the next getter call builds a fresh one. Device identity values (uid, hid,
 * regTime) are each resolved in a fixed order: the server value kept in Preference, then the
 * DeviceInfoStore cache, then a locally computed value. getInstance must run with a context before
 * any helper that needs one is built. The static release drops the singleton, and the next
 * getInstance starts over with no helpers.
 */
package com.hpplay.sdk.sink.store;

import android.app.Application;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.hpplay.common2.ad.ADFileManager;
import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.common2.utils.ClientTypeUtil;
import com.hpplay.common2.utils.LeboUtil;
import com.hpplay.common2.utils.ModelUtil;
import com.hpplay.sdk.sink.capability.SinkCapability;
import com.hpplay.sdk.sink.api.IActivityClearAnimationListener;
import com.hpplay.sdk.sink.api.ICheckADControlCallback;
import com.hpplay.sdk.sink.api.IMMsgCallback;
import com.hpplay.sdk.sink.api.IMiniProgramQRListener;
import com.hpplay.sdk.sink.api.IMirrorTransportDelayListener;
import com.hpplay.sdk.sink.api.IPreemptListener;
import com.hpplay.sdk.sink.api.IQRListener;
import com.hpplay.sdk.sink.api.IRightsListener;
import com.hpplay.sdk.sink.api.ISnapShotListener;
import com.hpplay.sdk.sink.bean.LelinkDeviceBean;
import com.hpplay.sdk.sink.bean.PlayerSpeedSetting;
import com.hpplay.sdk.sink.bean.cloud.FunctionListBean;
import com.hpplay.sdk.sink.bean.cloud.NetMeetingBean;
import com.hpplay.sdk.sink.bean.cloud.WaterMarkBean;
import com.hpplay.sdk.sink.business.ads.cloud.VideoPatchADRequest;
import com.hpplay.sdk.sink.business.ads.cloud.VideoPostADRequest;
import com.hpplay.sdk.sink.business.core.CastHelper;
import com.hpplay.sdk.sink.business.multiple.MultipleDispatcher;
import com.hpplay.sdk.sink.business.MirrorFixer;
import com.hpplay.sdk.sink.business.player.AudioPlayerWrapper;
import com.hpplay.sdk.sink.cloud.AuthPreId;
import com.hpplay.sdk.sink.cloud.AuthSDK;
import com.hpplay.sdk.sink.cloud.FreeAdRequest;
import com.hpplay.sdk.sink.cloud.VipAuthSDK;
import com.hpplay.sdk.sink.cloud.CloudConfig;
import com.hpplay.sdk.sink.cloud.CloudHelper;
import com.hpplay.sdk.sink.cloud.CloudSwitch;
import com.hpplay.sdk.sink.cloud.SinkDataReport;
import com.hpplay.sdk.sink.conference.IConferenceCallback;
import com.hpplay.sdk.sink.custom.Conference;
import com.hpplay.sdk.sink.feature.CustomSetting;
import com.hpplay.sdk.sink.feature.IAuthCodeCallback;
import com.hpplay.sdk.sink.feature.IBusinessCallback;
import com.hpplay.sdk.sink.feature.ICastLagCallback;
import com.hpplay.sdk.sink.feature.ICastReadyCallback;
import com.hpplay.sdk.sink.feature.IConnectParameterCallback;
import com.hpplay.sdk.sink.feature.IDirectionListener;
import com.hpplay.sdk.sink.feature.IFpsListener;
import com.hpplay.sdk.sink.feature.IFrameCallback;
import com.hpplay.sdk.sink.feature.ILockSwitchCallback;
import com.hpplay.sdk.sink.feature.IMediaPlayerCallback;
import com.hpplay.sdk.sink.feature.IMouseListener;
import com.hpplay.sdk.sink.feature.IPinCodeCallback;
import com.hpplay.sdk.sink.feature.IPlayInfoCallBack;
import com.hpplay.sdk.sink.feature.IPublishServiceInfoCallback;
import com.hpplay.sdk.sink.feature.IRotateLockCallback;
import com.hpplay.sdk.sink.feature.IServerConfig;
import com.hpplay.sdk.sink.feature.ISurfaceViewShowCallback;
import com.hpplay.sdk.sink.feature.NetworkBean;
import com.hpplay.sdk.sink.feature.PinCodeSetting;
import com.hpplay.sdk.sink.feature.mediacontroller.IMediaController;
import com.hpplay.sdk.sink.feature.telecontrol.ITelecontrolCallBack;
import com.hpplay.sdk.sink.middleware.FrameDispatcher;
import com.hpplay.sdk.sink.middleware.OutsideActiveControl;
import com.hpplay.sdk.sink.middleware.OutsideReverseControl;
import com.hpplay.sdk.sink.middleware.playercontrol.PlayerActiveControl;
import com.hpplay.sdk.sink.mirror.usb.UsbEntrance;
import com.hpplay.sdk.sink.pass.IPassCallback;
import com.hpplay.sdk.sink.pass.Parser;
import com.hpplay.sdk.sink.playercontrol.IPlayerActivityCallback;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.reversecontrol.ReverseController;
import com.hpplay.sdk.sink.service.ServiceUpdater;
import com.hpplay.sdk.sink.service.proxy.ServiceIdStore;
import com.hpplay.sdk.sink.support.monitor.MonitorSupport;
import com.hpplay.sdk.sink.support.plugin.NewPluginManager;
import com.hpplay.sdk.sink.support.plugin.PluginConfigs;
import com.hpplay.sdk.sink.support.plugin.PluginDownLoader;
import com.hpplay.sdk.sink.upgrade.support.ApiSupport;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.upgrade.support.SinkConfig;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.HostNameUtil;
import com.hpplay.sdk.sink.util.NetworkUtil;
import com.hpplay.sdk.sink.util.VolumeControl;
import com.hpplay.sdk.sink.util.AppHelper;
import com.hpplay.sdk.sink.util.NetworkHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Session {
    private static final String TAG = "Session";
    /**
     * Read once from SinkConfig when the class is initialised, so later config changes do not
     * update it.
     */
    public static int sDefaultFlags = SinkConfig.getDefaultFlags();
    /**
     * Set by getInstance and cleared by the static release(); every instance method works on
     * whichever object this points to at the time.
     */
    private static Session instance = null;
    /**
     * This is the context from the first getInstance call that created the object. Contexts passed
     * to later calls are ignored. Lazily built helpers receive this field, except where a getter
     * takes its own context argument.
     */
    public Context context;
    public int qrExpireTime;
    public String deviceName;
    public String adExtend;
    /**
     * Starts null and is created the first time setIdList is given a non-empty list.
     */
    public ArrayList<String> idList;
    public FunctionListBean functionListBean;
    public WaterMarkBean waterMarkBean;
    public NetMeetingBean netMeetingBean;
    public FreeAdRequest freeAdRequest;
    public PlayerSpeedSetting playerSpeedSetting;
    /**
     * Built together with the session, unlike most helpers here, so it is never null while the
     * session exists.
     */
    public com.hpplay.sdk.sink.protocol.ProtocolHelper protocolHelper = new com.hpplay.sdk.sink.protocol.ProtocolHelper();
    public com.hpplay.sdk.sink.service.SinkServiceController sinkService;
    public int sessionState = 0;
    public int sessionMode = 0;
    public int sessionFlag = 0;
    public long sessionTime = 0;
    public int douyuTVPlayer;
    /**
     * Default of 60, also used by getHeartbeatInterval whenever a caller has stored zero or a
     * negative value.
     */
    public int heartbeatInterval = 60;
    public IBusinessCallback businessCallback;
    public IConferenceCallback conferenceCallback;

    public ISnapShotListener snapShotListener;
    public IFrameCallback frameCallback;
    public ICastReadyCallback castReadyCallback;
    public IQRListener qrListener;
    public IMiniProgramQRListener miniProgramQRListener;
    public ILockSwitchCallback lockSwitchCallback;
    public IConnectParameterCallback connectParameterCallback;
    public IMediaPlayerCallback mediaPlayerCallback;
    public IMMsgCallback imMsgCallback;
    public IPassCallback passCallback;
    public PlayerActiveControl playerActiveControl;
    public IPinCodeCallback pinCodeCallback;
    public IPreemptListener preemptListener;
    public IRightsListener rightsListener;
    public IAuthCodeCallback authCodeCallback;
    public ITelecontrolCallBack telecontrolCallBack;
    public IMouseListener mouseListener;
    public IFpsListener fpsListener;
    public IDirectionListener directionListener;
    public ISurfaceViewShowCallback surfaceViewShowCallback;
    public IMirrorTransportDelayListener mirrorTransportDelayListener;
    public IRotateLockCallback rotateLockCallback;
    public IPlayerActivityCallback playerActivityCallback;
    public IPlayInfoCallBack playInfoCallBack;
    public IServerConfig serverConfig;
    public IMediaController mediaController;
    public ICheckADControlCallback checkADControlCallback;
    /**
     * Starts as an empty string rather than null, so callers can concatenate or compare it without
     * a null check.
     */
    public String sessionInfo = "";
    public String sessionExtra = "";
    public String serviceExtra;
    public String serviceExtraData;
    public com.hpplay.sdk.sink.custom.rotate.tcl.RotateHelper rotateHelper;
    public ICastLagCallback castLagCallback;
    public IPublishServiceInfoCallback publishServiceInfoCallback;
    public IActivityClearAnimationListener activityClearAnimationListener;
    /**
     * An empty string means "not resolved yet": getUid, getHid and getRegTime resolve these on
     * first use and cache the result.
     */
    private String uid = "";
    private String hid = "";
    private String regTime = "";
    /**
     * Package-private rather than private, so code in this package can assign it. getRequestId
     * treats an empty value as not yet loaded.
     */
    String requestId = "";
    /**
     * -1 is the "not yet looked up" marker checked in getPlatformType.
     */
    private int platformType = -1;
    private String mode = "";
    private String clientType = "";
    private Conference conference;
    private com.hpplay.sdk.sink.pincode.PinCodeManager pinCodeManager;
    private ReverseController reverseController;
    private Parser parser;
    private com.hpplay.sdk.sink.business.BusinessHelper businessHelper;
    private com.hpplay.sdk.sink.capability.DeviceHelper deviceHelper;
    private VolumeControl volumeControl;
    private CloudHelper cloudHelper;
    private com.hpplay.sdk.sink.business.core.BusinessManager businessManager;
    private PinCodeSetting pinCodeSetting;
    private CustomSetting customSetting;
    private com.hpplay.sdk.sink.custom.skyworth.VendorHelper vendorHelper;
    private com.hpplay.sdk.sink.capability.SinkHelper sinkHelper;
    private ADFileManager adFileManager;
    private CloudConfig cloudConfig;
    private AuthSDK authSDK;
    private VipAuthSDK vipAuthSDK;
    private FrameDispatcher frameDispatcher;
    private com.hpplay.sdk.sink.middleware.MiddlewareHelper middlewareHelper;
    private AudioPlayerWrapper audioPlayerWrapper;
    private OutsideReverseControl outsideReverseControl;
    private OutsideActiveControl outsideActiveControl;
    /**
     * Kept even when no Conference exists yet, so getConference can pass it to a conference
     * created later.
     */
    private MediaProjection mediaProjection = null;
    /**
     * A ConcurrentHashMap rejects null keys and values, so entries must have a non-null key and
     * value.
     */
    public Map<String, LelinkDeviceBean> zenlerenDeviceMap = new ConcurrentHashMap<String, LelinkDeviceBean>();

    /**
     * One entry per OutParameters key. addOutParameter stores a clone for a new key and merges
     * later copies into that same stored object.
     */
    public Map<String, OutParameters> outParametersMap = new ConcurrentHashMap<String, OutParameters>();
    private NetworkHelper networkHelper;
    public int sessionCount = 0;
    private MonitorSupport monitorSupport;
    private com.hpplay.sdk.sink.store.support.StoreHelper storeHelper;
    private com.hpplay.sdk.sink.control.ControlHelper controlHelper;
    private MultipleDispatcher multipleDispatcher;
    private com.hpplay.sdk.sink.middleware.multiple.MultipleManager multipleManager;
    private com.hpplay.sdk.sink.middleware.multiple.MultipleHelper multipleHelper;
    private com.hpplay.sdk.sink.middleware.multiple.MultipleBridge multipleBridge;
    private com.hpplay.sdk.sink.middleware.pop.PopHelper popHelper;
    private AppHelper appHelper;
    private ServiceUpdater serviceUpdater;
    private com.hpplay.sdk.sink.service.proxy.SonicHelper sonicHelper;
    private com.hpplay.sdk.sink.service.proxy.P2pHelper p2pHelper;
    private com.hpplay.sdk.sink.data.DataHelper dataHelper;
    private com.hpplay.sdk.sink.util.common.CommonHelper commonHelper;
    private MirrorFixer mirrorFixer;
    private com.hpplay.sdk.sink.service.proxy.ProxyHelper proxyHelper;
    private com.hpplay.sdk.sink.business.audio.AudioHelper audioHelper;
    private UsbEntrance usbEntrance;
    private com.hpplay.sdk.sink.service.SinkServiceHelper sinkServiceHelper;
    private CastHelper castHelper;
    private NewPluginManager pluginManager;
    private PluginConfigs pluginConfigs;
    private com.hpplay.sdk.sink.support.plugin.PluginHelper pluginHelper;
    private PluginDownLoader pluginDownLoader;
    private VideoPatchADRequest videoPatchADRequest;
    private VideoPostADRequest videoPostADRequest;
    private com.hpplay.sdk.sink.business.ads.bridge.AdBridge adBridge;
    private AuthPreId authPreId;
    public boolean active = false;
    public String sessionTag = "";
    /**
     * -1 marks an index that has not been set; the same applies to secondaryIndex.
     */
    public int primaryIndex = -1;
    public int secondaryIndex = -1;
    public boolean connected = false;
    /**
     * The integrator's app id and secret, and the auth reply's token and tid.
     */
    public String appId;
    public String appSecret;
    public String token;
    public String tid;
    public int castPort;
    /**
     * -1 until known: the public ad-free state from the integrator's option, and the ad-free
     * result from the server.
     */
    public int freeAdState = -1;
    public int freeAdStateFromNet = -1;
    public boolean mirrorMultiChannel = false;
    private CloudSwitch cloudAs;
    /**
     * Private, so only getInstance can create the object.
     */
    private Session(Context context) {
        this.context = context;
    }

    /**
     * Locks on the class so two threads cannot create two sessions. Only the first caller's
     * context is kept. For example, if getInstance(activity) runs before getInstance(app), the
     * session holds the activity.
     */
    public static Session getInstance(Context context) {
        synchronized (Session.class) {
            if (instance == null) {
                instance = new Session(context);
            }
        }
        return instance;
    }

    public static Session getInstance() {
        return getInstanceOrInit();
    }

    // Creates the instance from the application when init was not called with a context
    public static synchronized Session getInstanceOrInit() {
        synchronized (Session.class) {
            if (instance == null) {
                final Application application = BitmapViews.getApplication();
                if (application != null) {
                    return getInstance(application);
                } else {
                    SinkLog.w(TAG, "getInstance must call init method first");
                    return instance;
                }
            } else {
                return instance;
            }
        }
    }

    /**
     * Reuses the existing PlayerSpeedSetting object and overwrites both fields, so anyone holding
     * a reference to it sees the new source and speed. For example, setPlaySpeed("a", 1.5f)
     * followed by setPlaySpeed("b", 2f) leaves one object with source "b" and speed 2.
     */
    public void setPlaySpeed(String source, float playSpeed) {
        if (playerSpeedSetting == null) {
            playerSpeedSetting = new PlayerSpeedSetting(source, playSpeed);
        } else {
            playerSpeedSetting.source = source;
            playerSpeedSetting.playSpeed = playSpeed;
        }
    }

    /**
     * Null or empty input leaves the current list untouched. Otherwise the list is cleared and
     * refilled in order, with duplicates kept. String.split drops trailing empty pieces: "a,,b"
     * gives [a, "", b], "a,b," gives [a, b], and "," gives an empty array, which also leaves the
     * list untouched.
     */
    public void setIdList(String idListStr) {
        if (!TextUtils.isEmpty(idListStr)) {
            String[] ids = idListStr.split(",");
            if (ids != null && ids.length > 0) {
                if (idList != null) {
                    idList.clear();
                }
                if (idList == null) {
                    idList = new ArrayList<>();
                }
                for (String id : ids) {
                    idList.add(id);
                }
            }
        }
    }

    /**
     * The FreeAdRequest is created with the session context on first call and reused afterwards.
     * There is no release method for it.
     */
    public FreeAdRequest getFreeAdRequest() {
        if (freeAdRequest == null) {
            freeAdRequest = new FreeAdRequest(context);
        }
        return freeAdRequest;
    }

    /**
     * A non-positive value is written back as 60 before returning. For example, after
     * heartbeatInterval = 0 or -5, this returns 60, and the field also holds 60 afterwards.
     */
    public int getHeartbeatInterval() {
        if (heartbeatInterval <= 0) {
            heartbeatInterval = 60;
        }
        return heartbeatInterval;
    }

    public CloudConfig getCloudConfig() {
        if (cloudConfig == null) {
            cloudConfig = new CloudConfig();
        }
        return cloudConfig;
    }

    /**
     * init() runs only once, when the AuthSDK is created. Later calls return the same initialised
     * object.
     */
    public CloudSwitch getCloudAs() {
        if (cloudAs == null) {
            cloudAs = new CloudSwitch();
        }
        return cloudAs;
    }

    public SinkDataReport getPlayReporter() {
        return SinkDataReport.getInstance();
    }

    public com.hpplay.sdk.sink.business.PlayController getStopPlayListener() {
        return com.hpplay.sdk.sink.business.BusinessManager.getInstance().getPlayController();
    }

    public AuthSDK getAuthSDK() {
        if (authSDK == null) {
            authSDK = new AuthSDK(context);
            authSDK.init();
        }
        return authSDK;
    }

    public VipAuthSDK getVipAuthSDK() {
        if (vipAuthSDK == null) {
            vipAuthSDK = new VipAuthSDK(context);
        }
        return vipAuthSDK;
    }

    public com.hpplay.sdk.sink.business.core.BusinessManager getBusinessManager() {
        if (businessManager == null) {
            businessManager = new com.hpplay.sdk.sink.business.core.BusinessManager();
        }
        return businessManager;
    }

    public NewPluginManager getPluginManager() {
        if (pluginManager == null) {
            pluginManager = new NewPluginManager(context);
        }
        return pluginManager;
    }

    /**
     * Calls the manager's own release() before dropping the reference, so the next
     * getPluginManager builds and returns a new NewPluginManager. Calling this when nothing is
     * cached does nothing.
     */
    public void releasePluginManager() {
        if (pluginManager != null) {
            pluginManager.release();
            pluginManager = null;
        }
    }

    public PluginConfigs getPluginConfigs() {
        if (pluginConfigs == null) {
            pluginConfigs = new PluginConfigs(context);
        }
        return pluginConfigs;
    }

    /**
     * Same pattern as releasePluginManager: release first, then clear, so getPluginConfigs
     * rebuilds on its next call.
     */
    public void releasePluginConfigs() {
        if (pluginConfigs != null) {
            pluginConfigs.release();
            pluginConfigs = null;
        }
    }

    public com.hpplay.sdk.sink.support.plugin.PluginHelper getPluginHelper() {
        if (pluginHelper == null) {
            pluginHelper = new com.hpplay.sdk.sink.support.plugin.PluginHelper();
        }
        return pluginHelper;
    }

    /**
     * Releases and clears the helper, so the next getPluginHelper call starts with a fresh
     * PluginHelper.
     */
    public void releasePluginHelper() {
        if (pluginHelper != null) {
            pluginHelper.release();
            pluginHelper = null;
        }
    }

    public PluginDownLoader getPluginDownLoader() {
        if (pluginDownLoader == null) {
            pluginDownLoader = new PluginDownLoader(context);
        }
        return pluginDownLoader;
    }

    /**
     * Releases and clears the downloader, so the next getPluginDownLoader call constructs a new
     * one with the session context.
     */
    public void releasePluginDownLoader() {
        if (pluginDownLoader != null) {
            pluginDownLoader.release();
            pluginDownLoader = null;
        }
    }

    public AuthPreId getAuthPreId() {
        if (authPreId == null) {
            authPreId = new AuthPreId(context);
        }
        return authPreId;
    }

    /**
     * ADFileManager is obtained through its own getInstance and not constructed here. The debug
     * flag is copied from SinkConfig only at this first fetch, so later debug changes are not
     * applied through this getter.
     */
    public ADFileManager getADFileManager() {
        if (adFileManager == null) {
            adFileManager = ADFileManager.getInstance(context);
            adFileManager.setDebug(SinkConfig.isDebug());
        }
        return adFileManager;
    }

    public VideoPatchADRequest getVideoPatchADRequest() {
        if (videoPatchADRequest == null) {
            videoPatchADRequest = new VideoPatchADRequest(context);
        }
        return videoPatchADRequest;
    }

    /**
     * Only drops the reference. Nothing is called on the old request, and the next getter creates
     * a new one.
     */
    public void releaseVideoPatchADRequest() {
        videoPatchADRequest = null;
    }

    public VideoPostADRequest getVideoPostADRequest() {
        if (videoPostADRequest == null) {
            videoPostADRequest = new VideoPostADRequest(context);
        }
        return videoPostADRequest;
    }

    /**
     * Like releaseVideoPatchADRequest, this only clears the field. The next getVideoPostADRequest
     * builds a new request.
     */
    public void releaseVideoPostADRequest() {
        videoPostADRequest = null;
    }

    public com.hpplay.sdk.sink.business.ads.bridge.AdBridge getAdBridge() {
        if (adBridge == null) {
            adBridge = new com.hpplay.sdk.sink.business.ads.bridge.AdBridge();
        }
        return adBridge;
    }

    /**
     * Clears the bridge reference without calling anything on it. getAdBridge will construct a new
     * AdBridge.
     */
    public void releaseAdBridge() {
        adBridge = null;
    }

    /**
     * The dispatcher is created only when ApiSupport reports the class as present at runtime.
     * Otherwise this returns null, and the check runs again on each call while the field stays
     * null.
     */
    public FrameDispatcher getFrameDispatcher() {
        if (frameDispatcher == null && ApiSupport.findClassByName("com.hpplay.sdk.sink.middleware.FrameDispatcher")) {
            frameDispatcher = new FrameDispatcher();
        }
        return frameDispatcher;
    }

    public com.hpplay.sdk.sink.middleware.MiddlewareHelper getMiddlewareHelper() {
        if (middlewareHelper == null) {
            middlewareHelper = new com.hpplay.sdk.sink.middleware.MiddlewareHelper();
        }
        return middlewareHelper;
    }

    public VolumeControl getVolumeControl() {
        if (volumeControl == null) {
            volumeControl = new VolumeControl(context);
        }
        return volumeControl;
    }

    public CloudHelper getCloudHelper() {
        if (cloudHelper == null) {
            cloudHelper = new CloudHelper();
        }
        return cloudHelper;
    }

    public com.hpplay.sdk.sink.capability.DeviceHelper getDeviceHelper() {
        if (deviceHelper == null) {
            deviceHelper = new com.hpplay.sdk.sink.capability.DeviceHelper();
        }
        return deviceHelper;
    }

    /**
     * Uses the context argument, not the session field, when it has to resolve the uid. Once a
     * non-empty uid is cached, the server and cache sources are not consulted again until
     * updateUid is called.
     */
    public String getUid(Context context) {
        if (TextUtils.isEmpty(uid)) {
            updateUid(context);
        }
        return uid;
    }

    /**
     * Priority order: the server uid from Preference wins, then the uid cached by DeviceInfoStore
     * (slot 1), then a locally computed number turned into a string. The locally computed value is
     * only kept in this field and is not written to the cache here.
     */
    public void updateUid(Context context) {
        String tempUid = Preference.getInstance().getServerUid();
        if (!TextUtils.isEmpty(tempUid)) {
            SinkLog.i(TAG, "updateUID use server uid");
            uid = tempUid;
        } else {
            tempUid = DeviceInfoStore.read(context, DeviceInfoStore.SLOT_UID);
            if (!TextUtils.isEmpty(tempUid)) {
                SinkLog.i(TAG, "updateUID use cache file uid");
                uid = tempUid;
            } else {
                SinkLog.i(TAG, "updateUID use local uid");
                uid = LeboUtil.getUid64(context) + "";
            }
        }

    }

    /**
     * Unlike getUid, this resolves with the session's own context field.
     */
    public String getHid() {
        if (TextUtils.isEmpty(hid)) {
            updateHid(context);
        }
        return hid;
    }

    /**
     * Same order as updateUid, with DeviceInfoStore slot 2 and a locally computed hid as the last
     * source.
     */
    public void updateHid(Context context) {
        String tempHid = Preference.getInstance().getServerHid();
        if (!TextUtils.isEmpty(tempHid)) {
            SinkLog.i(TAG, "updateHID use server hid");
            hid = tempHid;
        } else {
            tempHid = DeviceInfoStore.read(context, DeviceInfoStore.SLOT_HID);
            if (!TextUtils.isEmpty(tempHid)) {
                SinkLog.i(TAG, "updateHID use cache file hid");
                hid = tempHid;
            } else {
                SinkLog.i(TAG, "updateHID use local hid");
                hid = LeboUtil.getHID(context);
            }
        }
    }

    /**
     * If no source has a value, regTime stays empty, so every call retries the server and cache
     * lookups.
     */
    public String getRegTime() {
        if (TextUtils.isEmpty(regTime)) {
            updateRegTime();
        }
        return regTime;
    }

    /**
     * Has no local fallback, unlike uid and hid: with no server value and nothing in
     * DeviceInfoStore slot 3, it stores an empty string.
     */
    public void updateRegTime() {
        String tempRegTime = Preference.getInstance().getServerRegTime();
        if (!TextUtils.isEmpty(tempRegTime)) {
            SinkLog.i(TAG, "updateRegTime use server regTime");
            regTime = tempRegTime;
        } else {
            tempRegTime = DeviceInfoStore.read(context, DeviceInfoStore.SLOT_REG_TIME);
            if (!TextUtils.isEmpty(tempRegTime)) {
                SinkLog.i(TAG, "updateRegTime use cache file regTime");
                regTime = tempRegTime;
            } else {
                SinkLog.i(TAG, "no cached regTime");
                regTime = "";
            }
        }
    }

    /**
     * Reads Preference on every call and does not cache anything on the session.
     */
    public String getDlnaConfig() {
        return Preference.getInstance().getDlnaConfig();
    }

    /**
     * The loader is given this session and handed to AsyncManager. requestId is read right after
     * that call, so the result depends on whether the loader has already filled it in. While it
     * stays empty, each call hands off another loader.
     */
    public String getRequestId() {
        if (TextUtils.isEmpty(requestId)) {
            AsyncManager.getInstance().exeRunnable(new RequestIdLoader(this), null);
        }
        return requestId;
    }

    /**
     * If HostNameUtil itself returns -1, the value is indistinguishable from "not looked up", so
     * the lookup repeats on every call.
     */
    public int getPlatformType() {
        if (platformType == -1) {
            platformType = HostNameUtil.getPlatformType();
        }
        return platformType;
    }

    public String getMode() {
        if (TextUtils.isEmpty(mode)) {
            mode = ModelUtil.getMode();
        }
        return mode;
    }

    /**
     * If ClientTypeUtil throws, the field is set to null and null is returned. Because
     * TextUtils.isEmpty(null) is true, the next call tries again.
     */
    public String getClientType(Context context) {
        if (TextUtils.isEmpty(clientType)) {
            try {
                clientType = ClientTypeUtil.getClientType(context);
            } catch (Exception e) {
                clientType = null;
                SinkLog.w(TAG, e);
            }
        }
        return clientType;
    }

    /**
     * Returns null whenever Preference reports pin-code mode 0, even if a manager was built
     * earlier. That earlier manager stays cached and is returned again once the mode becomes
     * non-zero.
     */
    public com.hpplay.sdk.sink.pincode.PinCodeManager getPinCodeManager() {
        if (Preference.getInstance().getPinCodeMode() == 0) {
            return null;
        }
        if (pinCodeManager == null) {
            pinCodeManager = new com.hpplay.sdk.sink.pincode.PinCodeManager();
        }
        return pinCodeManager;
    }

    /**
     * A projection stored before the conference existed is forwarded to the new Conference right
     * after it is built, so callers need not call setMediaProjection in any particular order.
     */
    public Conference getConference() {
        if (conference == null) {
            conference = new Conference(context);
            if (mediaProjection != null) {
                setMediaProjection(mediaProjection);
            }
        }
        return conference;
    }

    /**
     * Releases the conference and clears it. The stored MediaProjection is kept, so the next
     * getConference passes it to the replacement.
     */
    public void releaseConference() {
        if (conference != null) {
            conference.release();
            conference = null;
        }
    }

    /**
     * Stores the projection, null included, and forwards it at once if a conference exists.
     * Otherwise getConference forwards it later.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        SinkLog.i(TAG, "setMediaProjection mediaProjection:" + mediaProjection + "  mConference:" + conference);
        this.mediaProjection = mediaProjection;
        if (conference != null) {
            conference.setMediaProjection(mediaProjection);
        }
    }

    public MediaProjection getMediaProjection() {
        SinkLog.i(TAG, "getMediaProjection " + mediaProjection);
        return mediaProjection;
    }

    /**
     * The context argument is used only for the first construction. Later calls return the cached
     * Parser whatever context they pass.
     */
    public Parser getParser(Context context) {
        if (parser == null) {
            parser = new Parser(context);
        }
        return parser;
    }

    public com.hpplay.sdk.sink.business.BusinessHelper getBusinessHelper() {
        if (businessHelper == null) {
            businessHelper = new com.hpplay.sdk.sink.business.BusinessHelper();
        }
        return businessHelper;
    }

    public AudioPlayerWrapper getAudioPlayerWrapper() {
        if (audioPlayerWrapper == null) {
            audioPlayerWrapper = new AudioPlayerWrapper(context);
        }
        return audioPlayerWrapper;
    }

    public void releaseAudioPlayerWrapper() {
        audioPlayerWrapper = null;
    }

    /**
     * The cloud switch is checked on every call: while outside control is disabled, this returns
     * null but keeps any object built earlier.
     */
    public OutsideActiveControl getOutsideActiveControl() {
        if (getCloudConfig().isOutsideControlDisabled()) {
            return null;
        }
        if (outsideActiveControl == null) {
            outsideActiveControl = new OutsideActiveControl();
        }
        return outsideActiveControl;
    }

    /**
     * Built once with the session context and never released by this class.
     */
    public ReverseController getReverseController() {
        if (reverseController == null) {
            reverseController = new ReverseController(context);
        }
        return reverseController;
    }

    /**
     * Same rule as getOutsideActiveControl: disabled means null, without discarding an existing
     * instance.
     */
    public OutsideReverseControl getOutsideReverseControl() {
        if (getCloudConfig().isOutsideControlDisabled()) {
            return null;
        }
        if (outsideReverseControl == null) {
            outsideReverseControl = new OutsideReverseControl();
        }
        return outsideReverseControl;
    }

    /**
     * Same runtime class check as getFrameDispatcher. Because playerActiveControl is a public
     * field, an object assigned from outside is returned without the check.
     */
    public PlayerActiveControl getPlayerActiveControl() {
        if (playerActiveControl == null && ApiSupport.findClassByName("com.hpplay.sdk.sink.playercontrol.IPlayerActiveControl")) {
            playerActiveControl = new PlayerActiveControl();
        }
        return playerActiveControl;
    }

    public com.hpplay.sdk.sink.capability.SinkHelper getSinkHelper() {
        if (sinkHelper == null) {
            sinkHelper = new com.hpplay.sdk.sink.capability.SinkHelper();
        }
        return sinkHelper;
    }

    public com.hpplay.sdk.sink.custom.skyworth.VendorHelper getVendorHelper() {
        if (vendorHelper == null) {
            vendorHelper = new com.hpplay.sdk.sink.custom.skyworth.VendorHelper();
        }
        return vendorHelper;
    }

    public PinCodeSetting getPinCodeSetting() {
        return pinCodeSetting;
    }

    /**
     * Plain setter with no lazy default, so getPinCodeSetting returns null until something sets
     * it. CustomSetting below works the same way.
     */
    public void setPinCodeSetting(PinCodeSetting pinCodeSetting) {
        this.pinCodeSetting = pinCodeSetting;
    }

    public CustomSetting getCustomSetting() {
        return customSetting;
    }

    public void setCustomSetting(CustomSetting customSetting) {
        this.customSetting = customSetting;
    }

    /** The cloud switch choosing the Douyu TV player (0 = off). */
    public void setDouyuTVPlayer(int douyuTVPlayer) {
        this.douyuTVPlayer = douyuTVPlayer;
    }

    /**
     * The only instance getter synchronized on the session, so concurrent network calls share one
     * NetworkHelper.
     */
    public synchronized NetworkHelper getNetworkHelper() {
        if (networkHelper == null) {
            networkHelper = new NetworkHelper();
        }
        return networkHelper;
    }

    /**
     * An IP supplied by the app through NetworkUtil takes precedence. Only when that bean is null
     * or has an empty ip does the NetworkHelper look up the address.
     */
    public String getIpAddress(Context context) {
        NetworkBean netWorkBean = NetworkUtil.getNetworkBean();
        if (netWorkBean != null && !TextUtils.isEmpty(netWorkBean.ip)) {
            SinkLog.i(TAG, "getIPAddress app NetWorkBean " + netWorkBean.ip);
            return netWorkBean.ip;
        }
        return getNetworkHelper().getIpAddress(context);
    }

    /**
     * The NetworkHelper refresh and NetworkUtil.reset both happen before getIpAddress, so the
     * address passed to the control helper is looked up after both have run.
     */
    public void updateNetwork(Context context) {
        getNetworkHelper().refresh(context);
        NetworkUtil.reset();
        getInstanceOrInit().getControlHelper().updateIp(getIpAddress(context));
    }

    /**
     * Delegates to the NetworkHelper with the given context and does not cache the result.
     */
    public boolean checkNetwork(Context context) {
        return getNetworkHelper().isNetworkAvailable(context);
    }

    /**
     * Built from the Application returned by BitmapViews rather than the session context field.
     */
    public MultipleDispatcher getMultipleDispatcher() {
        if (multipleDispatcher == null) {
            multipleDispatcher = new MultipleDispatcher(BitmapViews.getApplication());
        }
        return multipleDispatcher;
    }

    public com.hpplay.sdk.sink.middleware.multiple.MultipleHelper getMultipleHelper() {
        if (multipleHelper == null) {
            multipleHelper = new com.hpplay.sdk.sink.middleware.multiple.MultipleHelper();
        }
        return multipleHelper;
    }

    public com.hpplay.sdk.sink.middleware.multiple.MultipleBridge getMultipleBridge() {
        if (multipleBridge == null) {
            multipleBridge = new com.hpplay.sdk.sink.middleware.multiple.MultipleBridge();
        }
        return multipleBridge;
    }

    public com.hpplay.sdk.sink.middleware.multiple.MultipleManager getMultipleManager() {
        if (multipleManager == null) {
            multipleManager = new com.hpplay.sdk.sink.middleware.multiple.MultipleManager();
        }
        return multipleManager;
    }

    public com.hpplay.sdk.sink.middleware.pop.PopHelper getPopHelper() {
        if (popHelper == null) {
            popHelper = new com.hpplay.sdk.sink.middleware.pop.PopHelper();
        }
        return popHelper;
    }

    /**
     * Does nothing unless SinkCapability allows it. The manager's callback is cleared before the
     * reference is dropped, then the bridge, helper and dispatcher references are cleared, and all
     * four are rebuilt by their getters on next use.
     */
    public void releaseMultiple() {
        if (SinkCapability.shouldReleaseMultiple()) {
            SinkLog.i(TAG, "releaseMutiple");
            if (multipleManager != null) {
                multipleManager.setCallback(null);
                multipleManager = null;
            }
            if (multipleBridge != null) {
                multipleBridge = null;
            }
            if (multipleHelper != null) {
                multipleHelper = null;
            }
            if (multipleDispatcher != null) {
                multipleDispatcher = null;
            }
        }
    }

    /**
     * Also gated by SinkCapability. Only the reference is cleared, so getPopHelper builds a new
     * PopHelper afterwards.
     */
    public void releasePop() {
        if (SinkCapability.shouldReleasePop()) {
            SinkLog.i(TAG, "releasePop");
            if (popHelper != null) {
                popHelper = null;
            }
        }
    }

    public AppHelper getAppHelper() {
        if (appHelper == null) {
            appHelper = new AppHelper();
        }
        return appHelper;
    }

    /**
     * Always builds a new fixer. Any previous one is dropped without any call on it, so code still
     * holding the old object keeps a copy that this session no longer returns.
     */
    public MirrorFixer createMirrorFixer() {
        if (mirrorFixer != null) {
            mirrorFixer = null;
            SinkLog.i(TAG, "createMirrorFixer release pre fixer");
        }
        mirrorFixer = new MirrorFixer();
        return mirrorFixer;
    }

    /**
     * Does not create anything: it returns null until createMirrorFixer has run, and again after
     * releaseMirrorFixer.
     */
    public MirrorFixer getMirrorFixer() {
        return mirrorFixer;
    }

    public void releaseMirrorFixer() {
        mirrorFixer = null;
    }

    public UsbEntrance getUsbEntrance() {
        if (usbEntrance == null) {
            usbEntrance = new UsbEntrance();
        }
        return usbEntrance;
    }

    /**
     * Lets callers check for an existing entrance without creating one, unlike getUsbEntrance.
     */
    public UsbEntrance getUsbEntranceOrNull() {
        return usbEntrance;
    }

    public CastHelper getCastHelper() {
        if (castHelper == null) {
            castHelper = new CastHelper();
        }
        return castHelper;
    }

    public com.hpplay.sdk.sink.business.audio.AudioHelper getAudioHelper() {
        return null;
    }

    /**
     * An empty key means the parameters are ignored. The first object for a key is stored as a
     * clone, so later changes to the caller's object do not reach the map.
     */
    public void addOutParameter(OutParameters outParameters) {
        String key = outParameters.getKey();
        if (!TextUtils.isEmpty(key)) {
            if (!outParametersMap.containsKey(key)) {
                OutParameters outClone = outParameters.clone();
                outParametersMap.put(key, outClone);
                SinkLog.i(TAG, "addOutParameter add out:" + System.identityHashCode(outParameters) + " to clone:" + System.identityHashCode(outClone));
            } else {
                // copy the non-empty String, positive int and non-negative double fields into the stored entry
                OutParameters out = outParametersMap.get(key);
                // Only fields declared directly in the incoming object's class are visited.
                // Inherited fields, boxed types, long, boolean and other types are never merged.
                Field[] declaredFields = outParameters.getClass().getDeclaredFields();
                if (declaredFields != null && declaredFields.length > 0) {
                    for (Field field : declaredFields) {
                        field.setAccessible(true);
                        // Types are matched by their printed form: "class java.lang.String", "int"
                        // and "double". An int of 0 or less, a negative double, or an empty or
                        // null String keeps the stored value. For example, with a stored int of 5,
                        // incoming 0 keeps 5 and incoming 3 writes 3; an incoming double of 0.0
                        // overwrites, but -1.0 does not.
                        String fieldType = field.getGenericType().toString();
                        try {
                            if (fieldType.equals("class java.lang.String")) {
                                Object o = field.get(outParameters);
                                if (o != null && !TextUtils.isEmpty(o.toString())) {
                                    field.set(out, o);
                                }
                            } else if (fieldType.equals("int")) {
                                int i = field.getInt(outParameters);
                                if (i > 0) {
                                    field.set(out, i);
                                }
                            } else if (fieldType.equals("double")) {
                                double d = field.getDouble(outParameters);
                                if (d >= 0) {
                                    field.set(out, d);
                                }
                            }
                        } catch (Exception e) {
                            SinkLog.w(TAG, e);
                        }
                    }
                    // Puts back the same stored object after its fields are updated in place. The
                    // map entry's identity does not change, as the following log shows.
                    outParametersMap.put(key, out);
                }
                SinkLog.i(TAG, "addOutParameter updated " + outParametersMap.get(key) + " out:" + System.identityHashCode(outParametersMap.get(key)));
            }
        }
    }

    public com.hpplay.sdk.sink.util.common.CommonHelper getCommonHelper() {
        if (commonHelper == null) {
            commonHelper = new com.hpplay.sdk.sink.util.common.CommonHelper();
        }
        return commonHelper;
    }

    public MonitorSupport getMonitorSupport() {
        if (monitorSupport == null) {
            monitorSupport = new MonitorSupport(context);
        }
        return monitorSupport;
    }

    /**
     * Passes the session's runtime class to the constructor. If construction throws, the error is
     * logged and null is returned, and the next call tries again.
     */
    public com.hpplay.sdk.sink.control.ControlHelper getControlHelper() {
        if (controlHelper != null) {
            return controlHelper;
        }
        try {
            controlHelper = new com.hpplay.sdk.sink.control.ControlHelper(Session.this.getClass());
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        return controlHelper;
    }

    /**
     * Passes Session.class to the constructor. A failed construction is logged, returns null, and
     * is retried on the next call.
     */
    public com.hpplay.sdk.sink.store.support.StoreHelper getStoreHelper() {
        if (storeHelper == null) {
            try {
                storeHelper = new com.hpplay.sdk.sink.store.support.StoreHelper(Session.class);
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
        }
        return storeHelper;
    }

    public ServiceUpdater getServiceUpdater() {
        if (serviceUpdater == null) {
            serviceUpdater = new ServiceUpdater(context);
        }
        return serviceUpdater;
    }

    /**
     * Acts as a gate: only a caller passing ServiceIdStore.class gets the SonicHelper. Any other
     * class token throws a RuntimeException before anything is created.
     */
    public com.hpplay.sdk.sink.service.proxy.SonicHelper getSonicHelper(Class callerClass) {
        if (callerClass == ServiceIdStore.class) {
            if (sonicHelper == null) {
                sonicHelper = new com.hpplay.sdk.sink.service.proxy.SonicHelper();
            }
        } else {
            throw new RuntimeException("sonic only call in sonic proxy");
        }
        return sonicHelper;
    }

    /**
     * Same gate as getSonicHelper, keyed to the P2pProxy class. Other callers get a
     * RuntimeException.
     */
    public com.hpplay.sdk.sink.service.proxy.P2pHelper getP2pHelper(Class callerClass) {
        if (callerClass == com.hpplay.sdk.sink.service.proxy.P2pProxy.class) {
            if (p2pHelper == null) {
                p2pHelper = new com.hpplay.sdk.sink.service.proxy.P2pHelper();
            }
        } else {
            throw new RuntimeException("hpplay p2p only call in p2p proxy");
        }
        return p2pHelper;
    }

    public com.hpplay.sdk.sink.data.DataHelper getDataHelper() {
        if (dataHelper == null) {
            dataHelper = new com.hpplay.sdk.sink.data.DataHelper();
        }
        return dataHelper;
    }

    public com.hpplay.sdk.sink.service.proxy.ProxyHelper getProxyHelper() {
        if (proxyHelper == null) {
            proxyHelper = new com.hpplay.sdk.sink.service.proxy.ProxyHelper();
        }
        return proxyHelper;
    }

    public com.hpplay.sdk.sink.service.SinkServiceHelper getSinkServiceHelper() {
        if (sinkServiceHelper == null) {
            sinkServiceHelper = new com.hpplay.sdk.sink.service.SinkServiceHelper();
        }
        return sinkServiceHelper;
    }

    /**
     * Only clears the static reference and calls nothing on the cached helpers. The next
     * getInstance builds a new session whose helpers all start unset.
     */
    public static void release() {
        SinkLog.i(TAG, "release");
        instance = null;
    }
}
