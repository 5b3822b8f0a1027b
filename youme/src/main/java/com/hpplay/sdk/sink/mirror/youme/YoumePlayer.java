/*
 * Wraps the voice engine (YouMeManager, NativeEngine and api) to load and initialise it, join a
 * room, and pass received video frames, PCM audio and state changes to an ICallback as
 * CallbackParameter objects made of a numeric id and values. setPlayerType must run first: it
 * picks the IYoumePlayer delegate (YoumeMeeting or YoumeMirror), which performs the join and
 * handles member changes and video pulls. initSDK registers mCallBackInterface and then calls
 * api.init. Event 0 in onEvent marks init success and may call loginRoom; event 2 marks the join
 * done and creates the session string that tags every later start, frame and stop callback. The
 * engine callbacks and the outside calls share mSession, mJoinStatus, mRoomId and
 * isSDKInitSuccess, and stopRenderInside resets the session, room and join state.
 */
package com.hpplay.sdk.sink.mirror.youme;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.hpplay.common2.log.LeLog;
import com.hpplay.support.ICallback;
import com.hpplay.support.callback.CallbackParameter;
import com.hpplay.support.callback.QueryParameter;
import com.youme.voiceengine.MemberChange;
import com.youme.voiceengine.NativeEngine;
import com.youme.voiceengine.YouMeCallBackInterface;
import com.youme.voiceengine.YouMeCallBackInterfacePcm;
import com.youme.voiceengine.YouMeVideoPreDecodeCallbackInterface;
import com.youme.voiceengine.api;
import com.youme.voiceengine.mgr.YouMeManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 游密SDK播放器的初始化,状态控制
 */
public class YoumePlayer {
    public static final String TAG = "YoumePlayer";
    public static final int VERSION = 1;
    /**
     * Values for setPlayerType; any type other than 1 selects the mirror player.
     */
    public static final int YOUME_MIRROR_PLAYER = 0;
    public static final int YOUME_MEETING_PLAYER = 1;
    //test_appkey，对应声网测试账户
    private static final String TEST_APPKEY = "YOUR_YOUME_TEST_APPKEY";
    private static final String TEST_APPSECRET = "YOUR_YOUME_TEST_APPSECRET";
    // default appkey，
    private static final String APPKEY = "YOUR_YOUME_APPKEY";
    private static final String APPSECRET = "YOUR_YOUME_APPSECRET";
    //开发环境的APPKEY
    private static final String DEVELOP_APPKEY = "YOUR_YOUME_DEVELOP_APPKEY";
    private static final String DEVELOP_APPSECRET = "YOUR_YOUME_DEVELOP_APPSECRET";


    // 服务器模式
    private static final int RTC_XX_SERVER = 0;

    // 测试账号，APPID类型
    private static final int YOUME_APPID_TYPE_TEST = 100;
    // 开发环境的APPID类型
    private static final int YOUME_APPID_TYPE_DEVELOP = 101;


    /**
     * Set by loginRoom; onMemberChange compares it with a departing member's ID to ignore the
     * local user.
     */
    private String mUserID;
    /**
     * Only stored and returned here through setSourceUserID and getSourceUserID.
     */
    private String mSourceUserID;
    /**
     * onVideoPreDecode forwards frames only for this user, compared case-insensitively, or for
     * every user while it is null.
     */
    private String mShowUserID;

    //视频流数据编码类型
    private static final int AUDIO_CHANNEL_IN_STEREO = 2;
    private static final int FRAME_H264 = 0;
    private static final int FRAME_VP8 = 1;
    private static final int FRAME_YUV420 = 2;

    /**
     * Gates the mic-status callbacks for events 16 and 17 and the single-member-left stop in
     * onMemberChange; stopRenderInside resets it to false.
     */
    private boolean isYimMeeting;


    /**
     * mJoinStatus goes from IDLE to JOINING in loginRoom, to JOIN_OK or JOIN_ERROR on onEvent 2 or
     * 3, and back to IDLE in logout or stopRenderInside.
     */
    private final int JOIN_STATUS_IDLE = 0;
    private final int JOIN_STATUS_JOINING = 1;
    private final int JOIN_STATUS_JOIN_OK = 2;
    private final int JOIN_STATUS_JOIN_ERROR = 3;

    /**
     * "yim-" plus the join time in milliseconds, set on event 2; null means nothing is rendering,
     * so stopRenderInside returns early.
     */
    private String mSession;
    /**
     * Set only by onEvent 0 and 1; while it is false, loginRoom records the user but neither the
     * room nor joins.
     */
    private boolean isSDKInitSuccess = false;
    /**
     * The last room loginRoom went on to join, until logout or stopRenderInside; a repeat request
     * for the same room only re-sends the start callbacks.
     */
    private String mRoomId;
    private int mJoinStatus = JOIN_STATUS_IDLE;
    public ICallback mCallback;
    private IYoumePlayer mYimPlayer;
    //声网SDK账户类型，默认正式环境
    private int mYimAppIDType = 0;

    /**
     * 获取本机IP地址，供声网使用
     */
    private String localIp = "";

    /**
     * Reads the active network type, then walks every interface and considers only the first
     * non-loopback IPv4 address of each. It returns at once for ethernet on eth0, WiFi on wlan0,
     * or mobile on any interface. Otherwise it keeps scanning and returns the last candidate seen,
     * or "" if there is none or a SocketException occurs. Example: on WiFi, eth0 gives a candidate
     * that is stored but not returned, and the later wlan0 address is returned.
     */
    public String getIP(Context context) {//获得本机IP
        String ipaddress = "";
        try {

            boolean isEth = false;
            boolean isWiFi = false;
            boolean isMobile = false;

            ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // May be null with no active network; the check leaves all three flags false.
            NetworkInfo networkInfo = con.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Any other type name also leaves every flag false, so no interface matches early
                // and the last candidate wins.
                String sType = networkInfo.getTypeName();
                if (sType.equalsIgnoreCase("Ethernet")) {
                    isEth = true;
                } else if (sType.equalsIgnoreCase("WIFI")) {
                    isWiFi = true;
                } else if (sType.equalsIgnoreCase("MOBILE")) {
                    isMobile = true;
                }
            }


            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // No interfaces at all, so the empty string is returned.
            if (en == null)
                return ipaddress;
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // 过滤回环地址和IPV6地址，每个网卡只取第一个IPV4地址
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ipaddress = ip.getHostAddress();
                        LeLog.i(TAG, "getIPAddress: " + ipaddress);
                        if (isEth) {
                            if (nif.getDisplayName().equals("eth0"))
                                return ipaddress;
                        } else if (isWiFi) {
                            if (nif.getDisplayName().equals("wlan0"))
                                return ipaddress;
                        } else if (isMobile) {
                            return ipaddress;
                        }
                        // Only the first IPv4 address of an interface counts; the scan moves on to
                        // the next interface.
                        break;
                    }
                }
            }

        } catch (SocketException ex) {
            LeLog.i(TAG, "SocketException");
        }

        // Fallback: the last candidate recorded in the loop, or "".
        return ipaddress;
    }


    // 帧数据回调数据类
    private YouMeVideoPreDecodeCallbackInterface mVideoFrameCallback = new YouMeVideoPreDecodeCallbackInterface() {
        @Override
        public void onVideoPreDecode(String userID, byte[] buffer, int length, long ts, int format) {

            if (TextUtils.isEmpty(userID)) {
                LeLog.w(TAG, "onVideoPreDecode,userID is invalid");
                return;
            }

            // replace strips every "_share" occurrence, for example "abc_share" becomes "abc".
            String realUserID = userID.replace("_share", "");//声网返回数据时捎带上_share字串，需要过滤掉
            //手机端和电视端都会获有可能获取到后续新连入的会议成员的视频数据,所以需要把多余的过滤掉
            if (realUserID.equalsIgnoreCase(mShowUserID) || mShowUserID == null) {
                // The timestamp is multiplied by 1000 before forwarding, so 40 becomes 40000.
                onReceiveVideoFrame(mSession, buffer, ts * 1000, format);
            } else {
                // Besides dropping the frame here, other users are masked in the engine so their
                // video stops arriving.
                api.maskVideoByUserId(realUserID, true);
                LeLog.w(TAG, "onVideoPreDecode,userID is invalid 2");
            }
        }
    };

    // 当接收到音频时的回调
    private YouMeCallBackInterfacePcm mAudioFrameCallback = new YouMeCallBackInterfacePcm() {
        @Override
        public void onPcmDataRemote(int audioID, int sampleRate, int channel, byte[] buffer) {
            onReceiveAudioFrame(mSession, buffer);
        }

        @Override
        public void onPcmDataMix(int sampleRate, int channelCount, int timeStamp, byte[] buffer) {
        }

        @Override
        public void onPcmDataRecord(int sampleRate, int channelCount, int timeStamp, byte[] buffer) {
        }
    };

    /**
     * Registered in initSDK before api.init, so the init result arrives here as event 0 or 1.
     */
    private YouMeCallBackInterface mCallBackInterface = new YouMeCallBackInterface() {

        /**
         * 初始化回调
         *
         * @param eventType 0：初始化成功，回调callbackChannel抄送频道，callbackObject抄送用户；1：初始化失败，错误代码error2：频道加入成功，回调channelID，存放data中3：频道加入失败，回调channelID，存放data中1
         * @param errorCode 错误码详见YouMeConst.YouMeErrorCode
         * @param channel   channelID
         * @param param     用户ID;错误码详见YouMeConst.YouMeErrorCode
         */
        @Override
        public void onEvent(int eventType, int errorCode, String channel, Object param) {
            LeLog.i(TAG, "onEvent event:" + YoumeFormat.getEvent(eventType)
                    + ", error:" + YoumeFormat.getError(errorCode) + ", room:" + channel + ",param:" + param);
            switch (eventType) {
                case 0:
                    isSDKInitSuccess = true;
                    //需要notifyServerStart抄送房间号

                    notifyServerStart();
                    // The auto-join fires only when the event carries a room and a String user and
                    // no join is already in progress or done, which prevents a second join.
                    if (!TextUtils.isEmpty(channel) && param != null && param instanceof String) {
                        if (mJoinStatus != JOIN_STATUS_JOINING && mJoinStatus != JOIN_STATUS_JOIN_OK) {
                            loginRoom(channel, (String) param);
                        }
                    }
                    break;
                case 1:
                    // An init failure is reported as error 103 and leaves loginRoom unable to
                    // join.
                    isSDKInitSuccess = false;
                    //此处需要结束投屏
                    notifyError(103);
                    break;
                case 2:
                    // 加入语音频道回调，可以认为是视频数据回调开始的标识
                    mJoinStatus = JOIN_STATUS_JOIN_OK;
                    // loginRoom mutes the speaker, and it is unmuted only once the join succeeds;
                    // each join gets a new session ID used by both start callbacks.
                    api.setSpeakerMute(false);
                    mSession = "yim-" + System.currentTimeMillis();
                    onVideoStart(mSession);
                    onAudioStart(mSession);
                    break;
                case 3:
                    //此处需要结束投屏
                    mJoinStatus = JOIN_STATUS_JOIN_ERROR;
                    notifyError(201);
                    break;
                case 16:
                    // Events 16 and 17 become mic-status callbacks only in meeting mode and only
                    // when the parameter is a String user ID.
                    if (isYimMeeting) {
                        if (param != null && param instanceof String) {//允许开麦 处理多方通话切换麦克风权限的通信
                            micStatusCallback((String) param, true);
                        }
                    }
                    break;
                case 17:
                    //说话状态解除，通知IM端，用来控制麦克风权限
                    if (isYimMeeting) {
                        if (param != null && param instanceof String) {//禁麦
                            micStatusCallback((String) param, false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 用于检查是否通过防沉迷系统的状态， 如果没有通过防沉迷系统，服务会在随机时间间隔强制下线，需要尽快退出房间
         *
         * @param requestID 请求ID
         * @param errorCode 错误码
         * @param query     不用关注
         * @param body      验证结果在body中
         */
        @Override
        public void onRequestRestAPI(int requestID, int errorCode, String query, String body) {

        }

        /**
         * 房间成员变化回调
         *
         * @param channel  房间号
         * @param changes  发生变化的用户数组
         * @param isUpdata 是否需要更新
         */
        @Override
        public void onMemberChange(String channel, MemberChange[] changes, boolean isUpdata) {
            // Empty or null change arrays are dropped before the delegate sees them.
            if (changes == null || changes.length < 1) {
                LeLog.w(TAG, "onMemberChange,value is invalid");
                return;
            }

            roomMemberChange(channel, changes, isUpdata);

            /**
             * 手动关闭流转投屏时，会收到多条协助(被投屏)人相关onMemberChange回调: isJoin 0退会处理 也许是解除麦克风权限而产生的自动回调
             */
            if (!isYimMeeting && changes.length == 1 && !changes[0].isJoin && !changes[0].userID.equals(mUserID)) {
                //说明会议的唯一的角助被投屏人退出房间
                LeLog.i(TAG, "onMemberChange stop the user id  " + changes[0].userID + "  mUserID " + mUserID);
                // In non-meeting mode, a single leave by any user other than the local one ends
                // rendering.
                stopRenderInside();
            }
        }

        @Override
        public void onBroadcast(int type, String channel, String param1, String param2, String content) {
        }

        @Override
        public void onAVStatistic(int timeSpanInSecond, String avParam, int averagePrecision) {
        }

        @Override
        public void onTranslateTextComplete(int errorcode, int requestID, String text, int srcLangCode, int destLangCode) {
        }

        @Override
        public void onAVStatisticNew(int timeSpanInSecond, String avParam, int averagePrecision, String userId) {

        }
    };


    /**
     * Sends callback 40002 with the user ID and flag, true for event 16 and false for event 17.
     */
    private void micStatusCallback(String userId, boolean micOpen) {
        //代理返回数据给投屏模块,
        if (mCallback == null) {
            LeLog.w(TAG, "callBackRoomMemberChange ignore");
        } else {
            mCallback.onCallback(createCallback(
                    40002,
                    userId, micOpen));
        }
    }


    public YoumePlayer() {

    }

    /**
     * Must run before loginRoom, roomMemberChange and pullUsersVideo, which skip their work while
     * mYimPlayer is null; the delegate gets a back-reference through setPlayer.
     */
    public void setPlayerType(int type) {
        if (type == YOUME_MEETING_PLAYER) {
            mYimPlayer = new YoumeMeeting();
        } else {
            //默认使用流转功能
            mYimPlayer = new YoumeMirror();
        }
        mYimPlayer.setPlayer(this);
    }


    /**
     * Resets the init flag and room, then loads the engine: a false result reports 100 and a
     * thrown Error reports 101, and both return before the callback is registered.
     * isSDKInitSuccess becomes true only later, from onEvent 0.
     */
    void initSDK(Context context, String nativeLibraryDir) {
        LeLog.w(TAG, "initSDK");

        this.isSDKInitSuccess = false;
        mRoomId = null;
        //加载sdk，当so无法加载时进行异常捕获
        try {
            boolean state = YouMeManager.Init(context, nativeLibraryDir);
            if (!state) {
                notifyError(100);//sdk没有加载成功
                return;
            }
        } catch (Error e) {
            LeLog.w(TAG, e);
            notifyError(101);//so文件没有加载成功
            return;
        }
        //设置服务模式
        NativeEngine.setServerMode(RTC_XX_SERVER);
        //设置日志等级
        api.setLogLevel(40, 40);
        //设置回调
        api.SetCallback(mCallBackInterface);
        //反初始化
        api.unInit();
        int code;
        LeLog.i(TAG, "initSDK,mYimAppIDType " + mYimAppIDType);

        if (mYimAppIDType == YOUME_APPID_TYPE_DEVELOP) {
            code = api.init(DEVELOP_APPKEY, DEVELOP_APPSECRET, 0, "");
        } else if (mYimAppIDType == YOUME_APPID_TYPE_TEST) {
            code = api.init(TEST_APPKEY, TEST_APPSECRET, 0, "");
        } else {
            code = api.init(APPKEY, APPSECRET, 0, "");
        }
        LeLog.i(TAG, "initSDK code:" + code);
        // 0 means success; any other code reports 102, but the IP lookup below still runs.
        if (code != 0) {
            notifyError(102);//init 接口没有调通
        }
        localIp = getIP(context);
        LeLog.i(TAG, "initSDK ip:" + localIp);
    }


    /**
     * Sends callback 30007 with no values.
     */
    private void notifyServerStart() {
        if (mCallback == null) {
            LeLog.i(TAG, "notifyServerStart ignore ");
        } else {
            LeLog.i(TAG, "notifyServerStart ");
            mCallback.onCallback(createCallback(
                    30007));
        }
    }


    /**
     * Routes through onError, which sends callback 30000 with the code.
     */
    private void notifyError(int code) {
        if (mCallback == null) {
            LeLog.i(TAG, "notifyError ignore " + code);
        } else {
            LeLog.i(TAG, "notifyError " + code);
            onError(code);
        }
    }

    /**
     * Does nothing, not even clearing mRoomId, when there is no session; otherwise it clears the
     * room so the next loginRoom for the same room performs a full join.
     */
    void logout() {
        if (TextUtils.isEmpty(mSession)) {
            LeLog.i(TAG, "logout ignore, mSession is null");
            return;
        }
        mJoinStatus = JOIN_STATUS_IDLE;
        mRoomId = null;
        api.leaveChannelAll();
        stopRenderInside();
    }


    void setYoumeCallback(ICallback callback) {
        mCallback = callback;
    }

    /**
     * No-op while mSession is null. It leaves channels, disables both frame callbacks, sends audio
     * stop then video stop with the old session, and clears the session before the delegate's
     * stopRender. mRoomId is cleared, so loginRoom for the same room later joins it again.
     */
    public void stopRenderInside() {
        if (mSession == null) {
            LeLog.i(TAG, "stopRenderInside ignore, should be stopped");
            return;
        }
        LeLog.i(TAG, "stopRenderInside " + YoumePlayer.this);
        api.leaveChannelAll();
        //关闭视频数据回调
        api.setVideoPreDecodeCallbackEnable(null, false);
        //关闭音频数据回调
        api.setPcmCallbackEnable(null, 1, false, 44100, 12);
        onAudioStop(mSession);
        onVideoStop(mSession);

        mSession = null;
        mRoomId = null;
        if (mYimPlayer != null) {
            mYimPlayer.stopRender();
        }
        isYimMeeting = false;
        mJoinStatus = JOIN_STATUS_IDLE;
    }


    /**
     * Stops rendering, then uninitialises the engine; every Throwable from either step is caught
     * and logged, so release never throws.
     */
    public void release() {
        try {
            stopRenderInside();
            LeLog.i(TAG, "release,uninit youme sdk");
            try {
                api.unInit();
            } catch (Exception e) {
                LeLog.w(TAG, e);
            } catch (Error e) {
                //有可能出现找不到so文件的情况
                LeLog.w(TAG, e);
            } catch (Throwable throwable) {
                LeLog.w(TAG, throwable);
            }
        } catch (Exception e) {
            LeLog.w(TAG, e);
        } catch (Error e) {
            //有可能出现找不到so文件的情况
            LeLog.w(TAG, e);
        } catch (Throwable throwable) {
            LeLog.w(TAG, throwable);
        }
    }

    /**
     * 切换声网的测试或版本
     *
     * @param type
     */
    public void setYoumeAppIDType(int type) {
        LeLog.i(TAG, "setYoumeAppIDType " + type);
        mYimAppIDType = type;
    }

    // error 码：100 和101 由YoumePlayer抛出，表示sdk和so无法加载
    public void onError(int error) {
        if (mCallback == null) {
            LeLog.w(TAG, "onError ignore " + error);
        } else {
            mCallback.onCallback(createCallback(
                    30000, error));
        }
    }

    private void onVideoStart(String session) {
        if (mCallback == null) {
            LeLog.w(TAG, "onVideoStart ignore");
        } else {
            mCallback.onCallback(createCallback(
                    30001, session));
        }
    }

    private void onAudioStart(String session) {
        if (mCallback == null) {
            LeLog.w(TAG, "onAudioStart ignore");
        } else {
            mCallback.onCallback(createCallback(
                    30002, session));
        }
    }

    /**
     * Sends callback 30003 with the session, frame bytes, scaled timestamp and engine format code.
     */
    private void onReceiveVideoFrame(String session, byte[] buffer, long ts, int format) {
        if (mCallback == null) {
            LeLog.w(TAG, "onReceiveVideoFrame ignore");
            return;
        }
        mCallback.onCallback(createCallback(
                30003, session, buffer, ts, format));
    }

    private void onReceiveAudioFrame(String session, byte[] buffer) {
        if (mCallback == null) {
            LeLog.w(TAG, "onReceiveAudioFrame ignore");
        } else {
            mCallback.onCallback(createCallback(
                    30004, session, buffer));
        }
    }

    private void onVideoStop(String session) {
        if (mCallback == null) {
            LeLog.w(TAG, "onVideoStop ignore");
        } else {
            mCallback.onCallback(createCallback(
                    30005, session));
        }
    }

    private void onAudioStop(String session) {
        if (mCallback == null) {
            LeLog.w(TAG, "onAudioStop ignore");
        } else {
            mCallback.onCallback(createCallback(
                    30006, session));
        }
    }

    /**
     * The varargs array is stored as values; a call with no values stores an empty array.
     */
    CallbackParameter createCallback(int callback, Object... values) {
        CallbackParameter cb = new CallbackParameter();
        cb.callback = callback;
        cb.values = values;
        return cb;
    }


    /**
     * 房间成员发生变化
     *
     * @param channelID 变成的房间号
     * @param changes   发生变化的用户数组
     * @param isUpdata  是否需要更新
     */
    private void roomMemberChange(String channelID, MemberChange[] changes, boolean isUpdata) {
        if (mYimPlayer != null) {
            mYimPlayer.roomMemberChange(channelID, changes, isUpdata);
        }
    }

    /**
     * 登录房间
     *
     * @param roomID
     * @param userID
     */
    void loginRoom(String roomID, String userID) {
        // Empty room or user IDs are rejected before any state changes.
        if (TextUtils.isEmpty(roomID) || TextUtils.isEmpty(userID)) {
            LeLog.w(TAG, "loginRoom,value is invalid");
            return;
        }

        // Same room as before: only the start callbacks are re-sent, carrying the current
        // mSession, which may be null.
        if (TextUtils.equals(roomID, mRoomId)) {
            LeLog.w(TAG, "loginRoom ignore, same roomID");
            onVideoStart(mSession);
            onAudioStart(mSession);
            return;
        }
        LeLog.i(TAG, "loginRoom:" + roomID + "/" + mRoomId + "/" + mUserID + "/" + YoumePlayer.this);
        //当前连接的角色
        this.mUserID = userID;
        if (!isSDKInitSuccess) {
            LeLog.i(TAG, "loginRoom,isSDKInitSuccess false");
            return;
        }
        // The room is recorded only once the engine is ready, so a request made while init is
        // pending is joined in full when it comes again.
        this.mRoomId = roomID;

        // 设置TCP模式
        if ("mtk".equalsIgnoreCase(Build.MANUFACTURER) &&
                "mt5861".equalsIgnoreCase(Build.MODEL)) {
            //该设备启用tcp模式
            api.setTCPMode(true);
        } else {
            api.setTCPMode(false);
        }
        //设置状态自动同步
        api.setAutoSendStatus(true);
        //默认不打开外放
        api.setSpeakerMute(true);
        //当对方关闭麦克风权限时，是否释放语音资源，释放后减少cpu消耗，但再打开时需要延时
        api.setReleaseMicWhenMute(true);
        // 开启视频数据回调
        api.setVideoPreDecodeCallbackEnable(mVideoFrameCallback, false);
        // 开启语音数据回调 1为返回PCM数据，双声道，采样率44100
        api.setPcmCallbackEnable(mAudioFrameCallback, 1, false, 44100, AUDIO_CHANNEL_IN_STEREO);
        // 开启VBR
        api.setVBR(true);

        if (mYimPlayer == null) {
            LeLog.w(TAG, "loginRoom,value is invalid 2");
            return;
        }
        // Query 100 asks the callback for the value logged below as the port; its text is parsed
        // as an int, and a non-numeric result throws, is caught, and leaves the local connection
        // info unset.
        QueryParameter queryParameter = new QueryParameter();
        queryParameter.query = 100;
        try {
            api.setLocalConnectionInfo(localIp, Integer.parseInt(mCallback.onQuery(queryParameter).toString()), "", 0);
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
        // 自动管理网络切换
        int networkFlag = api.setRouteChangeFlag(true);

        api.setVideoQualityMode(1);

        // onQuery is called a second time here just for the log line.
        LeLog.i(TAG, "loginRoom port: " + mCallback.onQuery(queryParameter) + " error: " + networkFlag);
        // JOINING is set before the delegate joins, so onEvent 0 does not start a second join;
        // event 2 or 3 moves it on.
        mJoinStatus = JOIN_STATUS_JOINING;
        mYimPlayer.loginRoom(roomID, userID);
    }

    /**
     * 拉取用户的视频数据
     *
     * @param userID
     */
    void pullUsersVideo(String userID) {
        // Delegates to the selected player and does nothing before setPlayerType.
        if (mYimPlayer != null) {
            mYimPlayer.pullUsersVideo(userID);
        }
    }

    //获取协助员的userID
    String getSourceUserID() {
        return mSourceUserID;
    }

    /**
     * @param sourceUserID 协助员的userID
     */
    void setSourceUserID(String sourceUserID) {
        this.mSourceUserID = sourceUserID;
    }

    /**
     * @param yimMeeting 是否为多人通话
     */
    void setYimMeeting(boolean yimMeeting) {
        isYimMeeting = yimMeeting;
    }

    /**
     * 是否为多人通话
     * @return
     */
    boolean isYimMeeting() {
        return isYimMeeting;
    }

    String getShowUserID() {
        return mShowUserID;
    }

    /**
     * 该userID的数据展示，其他都被过滤掉
     *
     * @param showUserID 需要显示数据的userID
     */
    void setShowUserID(String showUserID) {
        // Null or empty IDs are stored too, which lets onVideoPreDecode pass every user, but only
        // a non-empty ID is reported, through callback 40003.
        this.mShowUserID = showUserID;
        if (!TextUtils.isEmpty(showUserID) && mCallback != null) {
            mCallback.onCallback(createCallback(
                    40003, showUserID));
        }
    }

    public String getUserID() {
        return mUserID;
    }
}
