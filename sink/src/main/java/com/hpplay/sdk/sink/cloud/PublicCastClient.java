/*
 * Bridges a cloud IM channel and the local cast receiver. Incoming payloads are parsed into beans,
 * and URL pushes may first be decrypted with AES-CBC while pass-through content is XOR-decoded.
 * The results are recorded in per-session maps and handed to the CloudListener, the preempt
 * processor or the shared Parser. Outgoing playback status, device info, meeting replies and pass
 * content are serialized to JSON and sent to a source uid resolved from the session id recorded
 * when a connect or URL push arrived. The maps and status counters are plain fields with no
 * locking inside this class.
 */
package com.hpplay.sdk.sink.cloud;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.hpplay.common2.utils.EncryptUtil;
import com.hpplay.imsdk.IMConnectBean;
import com.hpplay.imsdk.IMMessageListener;
import com.hpplay.imsdk.IMStateListener;
import com.hpplay.imsdk.ImSdkConfig;
import com.hpplay.sdk.sink.config.SinkCapability;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.business.BusinessManager;
import com.hpplay.sdk.sink.bean.cloud.CIBNHeatBean;
import com.hpplay.sdk.sink.bean.cloud.CapbilityBean;
import com.hpplay.sdk.sink.bean.cloud.InteractiveBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastConnectBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastStatusBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastUrlBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastUserBean;
import com.hpplay.sdk.sink.bean.cloud.NetMeetingBean;
import com.hpplay.sdk.sink.bean.cloud.NetPassBean;
import com.hpplay.sdk.sink.bean.cloud.ReceiveMeetingBean;
import com.hpplay.sdk.sink.business.preempt.PreemptProcessor;
import com.hpplay.sdk.sink.business.preempt.bean.InputPreemptBean;
import com.hpplay.sdk.sink.mirror.OnMirrorServerListener;
import com.hpplay.sdk.sink.pass.NetCastPassSender;
import com.hpplay.sdk.sink.pass.Parser;
import com.hpplay.sdk.sink.pass.bean.PlayerInfoBean;
import com.hpplay.sdk.sink.pincode.bean.DataBean;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.DeviceIdUtil;
import com.hpplay.sdk.sink.util.HostNameUtil;
import com.hpplay.sdk.sink.util.NetworkUtil;
import com.hpplay.sdk.sink.util.XorCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton created lazily by getInstance; release() only drops the static reference,
 * so the next getInstance call builds a fresh client with empty maps and a new pass sender.
 */
public class PublicCastClient {
    // IM message types
    public static final int MSG_CONNECT = 0x020007ff;
    /**
     * Sent by sendInteractive straight to a source uid, without a session lookup.
     */
    public static final int MSG_INTERACTIVE = 0x020012ff;
    /**
     * Sent by sendMeetingReceive to the meeting bean's source uid.
     */
    public static final int MSG_MEETING_RECEIVE = 0x021007ff;
    public static final int MSG_TYPE_020034FF = 0x020034ff;

    /**
     * Shared by every status report; the st field tells them apart: "0" periodic, "1" start, "2"
     * pause, "3" stop, "4" error.
     */
    private static final int MSG_STATUS = 0x020003ff;
    private static final int MSG_DEVICE_INFO = 0x020035ff;
    /**
     * Type handed to NetCastPassSender by sendPass rather than to the IM client.
     */
    static final int MSG_PASS = 0x020017ff;

    static final int MSG_TYPE_04FFFFFF = 0x04ffffff;
    private static final int ONE = 1;
    static final int MSG_TYPE_020001FF = 0x020001ff;
    static final int MSG_TYPE_020002FF = 0x020002ff;
    static final int MSG_TYPE_020004FF = 0x020004ff;
    static final int MSG_TYPE_020005FF = 0x020005ff;
    static final int MSG_TYPE_020006FF = 0x020006ff;
    static final int MSG_TYPE_020013FF = 0x020013ff;
    static final int MSG_TYPE_020014FF = 0x020014ff;
    static final int MSG_TYPE_020015FF = 0x020015ff;
    static final int MSG_TYPE_020018FF = 0x020018ff;
    static final int MSG_TYPE_020019FF = 0x020019ff;
    static final int MSG_TYPE_020025FF = 0x020025ff;
    static final int MSG_TYPE_020030FF = 0x020030ff;
    static final int MSG_TYPE_020031FF = 0x020031ff;
    static final int MSG_TYPE_020036FF = 0x020036ff;
    static final int MSG_TYPE_021005FF = 0x021005ff;
    static final int MSG_TYPE_021004FF = 0x021004ff;
    static final int MSG_TYPE_030000FF = 0x030000ff;

    private static final String TAG = "IM_PublicCastClient";
    private static PublicCastClient instance;
    /**
     * Null until setListener is called; while null, processPushMsg drops URL pushes entirely, and
     * processConnectMsg still records the user but skips the callback.
     */
    CloudListener publicCastListener;
    /**
     * Whatever context the first getInstance caller supplied; getInstanceOrInit supplies the
     * Application.
     */
    Context appContext;
    private NetCastPassSender passSender;
    /**
     * Taken from the IM SDK singleton when this client is built; connect() registers this client's
     * message and state listeners on it.
     */
    private ImSdkConfig imClient = ImSdkConfig.getInstance();

    /**
     * Session id to source uid, filled by processConnectMsg and handleUrlCast; sendMsg and
     * getUserBySid depend on it, and a repeated sid overwrites the earlier uid.
     */
    private Map<String, String> sidToSourceUid = new HashMap<>();
    /**
     * Filled only by processConnectMsg, so sendPass and getUserBySourceUid succeed only for
     * sources that sent a connect message.
     */
    private Map<String, NetCastUserBean> usersBySourceUid = new HashMap<>();
    /**
     * Raw durations stored by sendDuration; sendPeriodStatus divides them by 1000 before
     * reporting, e.g. 95000 becomes "95".
     */
    private Map<String, Integer> durationBySid = new HashMap<>();
    /**
     * Filled by handleUrlCast; getUrl reads the uri from here so every status report can echo the
     * URL of its session.
     */
    private Map<String, NetCastUrlBean> urlBeanBySid = new HashMap<>();
    /**
     * Counts unpaused sendPeriodStatus calls since the last sendStart; a report goes out when it
     * is a multiple of three.
     */
    private int periodCounter = 0;
    /**
     * Set by sendPause and cleared only by sendStart; while set, periodic reports stop and the
     * counter does not advance.
     */
    private boolean statusPaused = false;
    /**
     * Becomes true once connect() has handed the bean to the IM SDK, without waiting for a state
     * callback, and false on disconnect().
     */
    private boolean connected = false;

    private PublicCastClient(Context context) {
        appContext = context;
        passSender = new NetCastPassSender(context);
    }

    /**
     * Finishes the meeting screen only when the message's roomid matches, ignoring case, the
     * meeting held in Session; an empty message does nothing, and unparsable JSON leaves roomId
     * null, which takes the invalid-value branch.
     */
    void closeMeeting(String msg) {
        String roomId = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                roomId = jsonObject.optString("roomid");
            } catch (Exception e) {
                SinkLog.w(TAG, e);
            }
            if (!TextUtils.isEmpty(roomId) && Session.getInstance().netMeetingBean != null && roomId.equalsIgnoreCase(Session.getInstance().netMeetingBean.roomid)) {
                if (BusinessManager.getInstance().getMeetingActivity() != null) {
                    BusinessManager.getInstance().getMeetingActivity().finish();
                    // The stored meeting is cleared only when there was an activity to finish;
                    // without one, the bean stays in Session.
                    Session.getInstance().netMeetingBean = null;
                }
            } else {
                SinkLog.w(TAG, "closeMeeting,value is invalid");
            }
        }
    }

    /**
     * Pass content in the pc field is processed first, independently of the URL part; then the
     * cast is taken either from the AES-decrypted sbody or from the bean itself.
     */
    void processPushMsg(String msg) {
        SinkLog.i(TAG, "processPushMsg");
        NetCastUrlBean urlBean = JsonParser.fromJson(msg, NetCastUrlBean.class);
        if (urlBean != null && publicCastListener != null) {
            if (TextUtils.isEmpty(urlBean.pc)) {
                SinkLog.i(TAG, "onMsg Pass content is empty");
            } else {
                processPassMsg(urlBean.pc);
            }
            // When encrypted, the outer bean is discarded and the decrypted JSON is parsed into a
            // new bean; if that parse yields null, handleUrlCast logs and returns.
            if (urlBean.isEncrypt()) {
                SinkLog.i(TAG, "onMsg aes encrypt");
                if (TextUtils.isEmpty(urlBean.sbody)) {
                    SinkLog.i(TAG, "url push encrypt error:sbody is empty");
                } else {
                    String resData = decodeAesData(urlBean.sbody);
                    if (TextUtils.isEmpty(resData)) {
                        SinkLog.i(TAG, "url push encrypt error:data is empty");
                    } else {
                        NetCastUrlBean urlBeanFinal = JsonParser.fromJson(resData, NetCastUrlBean.class);
                        handleUrlCast(urlBeanFinal);
                    }
                }
            } else {
                SinkLog.i(TAG, "onMsg not encrypt");
                handleUrlCast(urlBean);
            }
        } else {
            SinkLog.i(TAG, "urlBean is null or listener is null");
        }
    }

    /**
     * Records the source as a connected user, notifies the listener, queues any attached pass
     * message, and then lets the preempt processor decide whether this source may take over the
     * receiver.
     */
    void processConnectMsg(String msg) {
        SinkLog.i(TAG, "processConnectMsg");
        NetCastUserBean userInfo = JsonParser.fromJson(msg, NetCastUserBean.class);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.suid)) {
            SinkLog.i(TAG, "onMsg connect, sourceUid: " + userInfo.suid + "  user id: " + userInfo.vuuid);
            if (!TextUtils.isEmpty(userInfo.sname)) {
                try {
                    // The display name arrives URL-encoded, e.g. "Living%20Room" becomes "Living
                    // Room"; if decoding throws, the raw value is kept.
                    userInfo.sname = URLDecoder.decode(userInfo.sname, "utf-8");
                } catch (Exception e) {
                    SinkLog.w(TAG, e);
                }
            }
            // Both maps are updated before the listener runs, so code reached from
            // onReceiveConnect can already resolve this session and user; a second connect from
            // the same suid replaces the stored user.
            sidToSourceUid.put(userInfo.sid, userInfo.suid);
            usersBySourceUid.put(userInfo.suid, userInfo);
            if (publicCastListener != null) {
                SinkLog.i(TAG, "onMsg mPublicCastListener: " + publicCastListener);
                publicCastListener.onReceiveConnect(userInfo);
            }
            // A non-empty sm field is queued on the shared Parser under this source uid, for that
            // parser to handle later.
            if (!TextUtils.isEmpty(userInfo.sm)) {
                SinkLog.i(TAG, "connect sm: " + userInfo.sm);
                com.hpplay.sdk.sink.pass.PassMessage passMessage = new com.hpplay.sdk.sink.pass.PassMessage(userInfo.suid, 2, userInfo.sm);
                Session.getInstance().getParser(appContext).addMessage(userInfo.suid, passMessage);
            }
            // The device type derived from app_id decides which identifier the preempt bean
            // carries: 101 takes sdid as idfa, and any other type takes the MAC.
            int devType = BitmapViews.getDeviceType(userInfo.app_id);
            InputPreemptBean inputPreemptBean = new InputPreemptBean(100, devType);
            inputPreemptBean.hid = userInfo.shid;
            if (devType == 101) {
                inputPreemptBean.idfa = userInfo.sdid;
            } else {
                inputPreemptBean.mac = userInfo.mac;
            }
            inputPreemptBean.addUid(userInfo.suid);
            inputPreemptBean.name = userInfo.sname;
            PreemptProcessor.getInstance(appContext).process(inputPreemptBean, userInfo);
        } else {
            SinkLog.w(TAG, "connect can not find user info or suid is empty ");
        }
    }

    /**
     * Acts only when allowcast is 0 and the media now playing carries all three codes and matches
     * the message on each of them, ignoring case; it then passes the server's reason to the
     * stop-play listener.
     */
    void processStopPlayMsg(String msg) {
        CIBNHeatBean serverStopPlayBean = JsonParser.fromJson(msg, CIBNHeatBean.class);
        if (serverStopPlayBean != null && serverStopPlayBean.allowcast == 0) {
            com.hpplay.sdk.sink.business.PlayController playController = BusinessManager.getInstance().getPlayController();
            if (playController != null && playController.getPlayInfo() != null) {
                PlayerInfoBean playerInfoBean = Session.getInstance().getParser(BitmapViews.getApplication()).getPlayerInfo(playController.getPlayInfo().urlID);
                // Missing parser info or any empty code makes the match impossible, so the method
                // returns without stopping playback.
                if (playerInfoBean == null || TextUtils.isEmpty(playerInfoBean.mediaCode) || TextUtils.isEmpty(playerInfoBean.mediaScode) || TextUtils.isEmpty(playerInfoBean.mediaCpcode)) {
                    SinkLog.w(TAG, "processStopPlayMsg,stop play,playerInfoBean is invalid");
                    return;
                }
                // stop only if the blocked media is the one being played
                if (playerInfoBean.mediaCode.equalsIgnoreCase(serverStopPlayBean.media_code) && playerInfoBean.mediaScode.equalsIgnoreCase(serverStopPlayBean.media_seriescode)
                        && playerInfoBean.mediaCpcode.equalsIgnoreCase(serverStopPlayBean.media_cpcode)) {
                    Session.getInstance().getStopPlayListener().onStopPlay(serverStopPlayBean.reason);
                }
            } else {
                SinkLog.w(TAG, "processStopPlayMsg,stop play,playController is invalid");
            }
        } else {
            SinkLog.w(TAG, "processStopPlayMsg,stop play,value is invalid");
        }
    }

    /**
     * Base64-decodes the body, splits off a 16-byte IV and decrypts the remainder with
     * AES/CBC/PKCS5Padding, using the app secret's bytes as the key; e.g. a 48-byte decoded body
     * gives a 16-byte IV and 32 bytes of ciphertext. Any failure returns null.
     */
    private String decodeAesData(String data) {
        SinkLog.i(TAG, "decodeAesData:" + data);

        String appsecret = Session.getInstance().appSecret;
        if (TextUtils.isEmpty(appsecret)) {
            SinkLog.i(TAG, "decodeAesData error: key is empty");
            return null;
        }
        byte[] decodeBytes;
        try {
            decodeBytes = Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            SinkLog.i(TAG, "decodeAesData error:sbody base64 decode error " + e);
            return null;
        }
        // Fewer than 16 bytes cannot hold the IV, so decryption is not attempted.
        if (decodeBytes == null || decodeBytes.length < 16) {
            SinkLog.i(TAG, "decodeAesData error:decodeBytes is null or length less-than 16");
            return null;
        }
        // the first 16 bytes are the IV
        byte[] ivBytes = Arrays.copyOfRange(decodeBytes, 0, 16);
        byte[] decoded = Arrays.copyOfRange(decodeBytes, 16, decodeBytes.length);
        byte[] resBytes;
        try {
            resBytes = EncryptUtil.decryptAES(decoded, appsecret.getBytes(), "AES/CBC/PKCS5Padding", ivBytes);
        } catch (Exception e) {
            SinkLog.i(TAG, "decodeAesData error:decryptAES error " + e);
            return null;
        }
        if (resBytes == null) {
            SinkLog.i(TAG, "decodeAesData error:decryptAES empty");
            return null;
        } else {
            // The plaintext bytes are turned into text with the platform default charset.
            return new String(resBytes);
        }
    }

    /**
     * Reverses encodeXORData: XOR-decodes with the app secret, URL-decodes as UTF-8, parses the
     * result as a JSON array and feeds each element to the shared Parser in array order. If URL
     * decoding throws, the XOR output is used as is.
     */
    void processPassMsg(String msg) {
        SinkLog.i(TAG, "processPassMsg");

        if (TextUtils.isEmpty(msg)) {
            SinkLog.i(TAG, "processPassMsg error:data is empty");
            return;
        }
        String passString = decodeXORData(msg);
        try {
            passString = URLDecoder.decode(passString, "utf-8");
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        if (TextUtils.isEmpty(passString)) {
            SinkLog.i(TAG, "processPassMsg error:decodeXORData is empty");
            return;
        }
        // The payload is expected to be a JSON array whose elements the loop below treats as
        // strings.
        List<String> stringList = JsonParser.fromJson(passString, ArrayList.class);

        if (stringList == null || stringList.isEmpty()) {
            SinkLog.i(TAG, "processPassMsg contentList is empty");
            return;
        }

        Parser parser = Session.getInstance().getParser(appContext);
        for (String contentData : stringList) {
            parser.parse(contentData);
        }

    }

    /**
     * URL-encodes the content as UTF-8 and then XORs it with the app secret, the inverse of the
     * steps in processPassMsg; it returns null only if the UTF-8 encoding call throws.
     */
    private String encodeXORData(String data) {
        String retData = null;

        String appsecret = Session.getInstance().appSecret;
        if (TextUtils.isEmpty(appsecret)) {
            SinkLog.i(TAG, "encodeXORData appsecret is empty");
        }
        try {
            retData = XorCipher.encode(URLEncoder.encode(data, "utf-8"), appsecret);
        } catch (UnsupportedEncodingException e) {
            SinkLog.w(TAG, e);
        }
        return retData;
    }

    /**
     * XOR-decodes with the same app secret that encodeXORData uses.
     */
    private String decodeXORData(String data) {
        String appsecret = Session.getInstance().appSecret;
        if (TextUtils.isEmpty(appsecret)) {
            SinkLog.i(TAG, "decodeXORData appsecret is empty");
        }
        return XorCipher.decode(data, appsecret);
    }

    /**
     * Records the session's source uid and URL bean, so later status reports can be routed and
     * carry the URL, then notifies the listener; the caller has already checked that the listener
     * is non-null.
     */
    private void handleUrlCast(NetCastUrlBean bean) {
        if (bean == null) {
            SinkLog.i(TAG, "processPushMsg urlBean is null");
            return;
        }
        sidToSourceUid.put(bean.sid, bean.suid);
        urlBeanBySid.put(bean.sid, bean);
        publicCastListener.onReceiveUrlCast(bean);
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing client and ignore the argument.
     */
    public static PublicCastClient getInstance(Context context) {
        synchronized (PublicCastClient.class) {
            if (instance == null) {
                instance = new PublicCastClient(context);
            }
        }
        return instance;
    }

    /**
     * Falls back to the Application held by BitmapViews when no client exists, throwing
     * NullPointerException if that is not available yet.
     */
    public static synchronized PublicCastClient getInstanceOrInit() {
        synchronized (PublicCastClient.class) {
            if (instance == null) {
                Application application = BitmapViews.getApplication();
                if (application == null) {
                    throw new NullPointerException("must call method init first");
                }
                return getInstance(application);
            }
        }
        return instance;
    }

    /**
     * Without an IM URL, it requests auth and stops. Without a token, it requests auth but still
     * connects, using whatever token Session holds at that moment.
     */
    public void reconnect() {
        if (TextUtils.isEmpty(ApiUrls.imUrl)) {
            SinkLog.w(TAG, "reconnect ignore " + this);
            Session.getInstance().getAuthSDK().requestAuth();
            return;
        }
        if (TextUtils.isEmpty(Session.getInstance().token)) {
            SinkLog.w(TAG, "reconnect miss token");
            Session.getInstance().getAuthSDK().requestAuth();
        }
        SinkLog.i(TAG, "reconnect");
        connect();
    }

    /**
     * isImEnabled() is checked first and disconnects when IM is switched off; the IM URL must be
     * set, and the connect bean carries uid, app id, token and the capability JSON built from the
     * current device state.
     */
    public void connect() {
        if (!isImEnabled()) {
            SinkLog.w(TAG, "connect,im switch disable");
            return;
        }
        if (TextUtils.isEmpty(ApiUrls.imUrl)) {
            SinkLog.w(TAG, "value is invalid");
            return;
        }
        SinkLog.i(TAG, "connect " + ApiUrls.imUrl + " " + this);

        Session session = Session.getInstance();
        IMConnectBean bean = new IMConnectBean();
        bean.imUrl = ApiUrls.imUrl;
        bean.uid = session.getUid(appContext);
        bean.appid = session.appId;
        bean.sdkVersion = 60037;
        bean.token = session.token;
        bean.capability = buildCapability();
        imClient.connect(bean);
        imClient.setMessageListener(imSessionListener);
        imClient.setStateListener(imConnectionListener);
        connected = true;
    }

    /**
     * Collects network, naming and feature data into the capability JSON sent on connect and on
     * updateCapability; a failing BSSID lookup or encoding only leaves bssid unset.
     */
    private String buildCapability() {
        CapbilityBean cp = new CapbilityBean();
        try {
            String bssid = NetworkUtil.getBssid(appContext);
            if (!TextUtils.isEmpty(bssid)) {
                cp.bssid = URLEncoder.encode(bssid, "utf-8");
            }
            SinkLog.w(TAG, "connect BSSID:" + cp.bssid + " / " + bssid);
        } catch (Exception e) {
            SinkLog.w(TAG, e);
        }
        cp.name = Preference.getInstance().getDeviceName();
        cp.localip = Session.getInstance().getIpAddress(appContext);
        cp.localport = Preference.getInstance().getRemotePort() + "";
        // An eight-character flag string whose third character reflects feature support, e.g.
        // "11100000" when supported and "11000000" when not.
        StringBuilder fe = new StringBuilder("11000000");
        if (Session.getInstance().getCloudConfig().isFeatureSupported()) {
            fe.replace(2, 3, "1");
        } else {
            fe.replace(2, 3, "0");
        }
        cp.fe = fe.toString();
        SinkLog.i(TAG, "connect capbilityBean.fe：" + cp.fe);
        cp.ver = "1.3";
        if (SinkCapability.isYoumeSupported()) {
            cp.pol = "4";
            SinkLog.i(TAG, "connect support youme");
        }
        cp.dsn = HostNameUtil.getDsn();
        return cp.toJson().toString();
    }

    /**
     * Rebuilds the capability from the current IP, port, name and BSSID, and pushes it over the
     * existing IM client without reconnecting.
     */
    public void updateCapability() {
        if(imClient==null){
            SinkLog.w(TAG,"updateCapability ignore");
            return;
        }
        imClient.updateCapability(buildCapability());
    }

    /**
     * Clears the session and user maps, so sendMsg and sendPass can no longer reach sources that
     * connected before this call.
     */
    public void disconnect() {
        SinkLog.i(TAG, "disconnect");
        imClient.disconnect();
        connected = false;
        sidToSourceUid.clear();
        usersBySourceUid.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Not a pure query: when the cloud config turns IM off, it also disconnects the client.
     */
    public boolean isImEnabled() {
        if (!Session.getInstance().getCloudConfig().isImEnabled()) {
            disconnect();
            SinkLog.i(TAG, "cs 0 ");
            return false;
        }
        SinkLog.i(TAG, "cs 1 ");
        return true;
    }

    public NetCastUserBean getUserBySourceUid(String sourceUid) {
        if (TextUtils.isEmpty(sourceUid)) {
            return null;
        }
        return usersBySourceUid.get(sourceUid);
    }

    /**
     * Two lookups, session id to source uid and then to user; the result is null when the session
     * came only from a URL push with no connect message.
     */
    public NetCastUserBean getUserBySid(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        String uid = sidToSourceUid.get(sessionId);
        return getUserBySourceUid(uid);
    }

    private String getUrl(String sessionId) {
        if (sessionId != null) {
            NetCastUrlBean bean = urlBeanBySid.get(sessionId);
            if (bean != null) {
                return bean.uri;
            }
        }
        return null;
    }

    /**
     * A null session id is ignored silently; an unknown one is logged and nothing is sent.
     */
    public void sendMsg(String sessionId, int type, String data) {
        if (sessionId != null) {
            String sourceUid = sidToSourceUid.get(sessionId);
            if (!TextUtils.isEmpty(sourceUid)) {
                imClient.sendMessage(type, data, sourceUid);
            } else {
                SinkLog.w(TAG, "sendMsg can not find cast user info");
            }
        }
    }

    public void sendMsgBySourceUid(String sourceUid, int type, String data) {
        if (TextUtils.isEmpty(sourceUid)) {
            SinkLog.w(TAG, "sendMsgBySourceUid,value is invalid");
        } else {
            imClient.sendMessage(type, data, sourceUid);
        }
    }

    /**
     * Resets the period counter and the pause flag, so the first periodic report after a start
     * goes out immediately.
     */
    public void sendStart(String sessionId) {
        SinkLog.i(TAG, "sendStart sessionID: " + sessionId);
        NetCastStatusBean statusBean = new NetCastStatusBean();
        statusBean.sid = sessionId;
        statusBean.st = "1";
        statusBean.uri = getUrl(sessionId);
        sendMsg(sessionId, MSG_STATUS, statusBean.toJson().toString());

        periodCounter = 0;
        statusPaused = false;
    }

    /**
     * Sets the pause flag before sending, which suppresses periodic reports until the next
     * sendStart.
     */
    public void sendPause(String sessionId) {
        SinkLog.i(TAG, "sendPause");
        statusPaused = true;
        NetCastStatusBean statusBean = new NetCastStatusBean();
        statusBean.sid = sessionId;
        statusBean.st = "2";
        statusBean.uri = getUrl(sessionId);
        sendMsg(sessionId, MSG_STATUS, statusBean.toJson().toString());
    }

    /**
     * The std field reports the outcome: "0" when success is true, "1" otherwise; the pause flag
     * is left unchanged.
     */
    public void sendStop(String sessionId, boolean success) {
        SinkLog.i(TAG, "sendStop sessionID: " + sessionId);
        NetCastStatusBean statusBean = new NetCastStatusBean();
        statusBean.sid = sessionId;
        statusBean.st = "3";
        statusBean.std = success ? "0" : "1";
        statusBean.uri = getUrl(sessionId);
        sendMsg(sessionId, MSG_STATUS, statusBean.toJson().toString());
    }

    public void sendError(String sessionId) {
        SinkLog.i(TAG, "sendError");
        NetCastStatusBean statusBean = new NetCastStatusBean();
        statusBean.sid = sessionId;
        statusBean.st = "4";
        statusBean.uri = getUrl(sessionId);
        sendMsg(sessionId, MSG_STATUS, statusBean.toJson().toString());
    }

    /**
     * Requires a user recorded by processConnectMsg. The content is XOR-encoded, wrapped in the pc
     * field and sent through the pass sender; true means only that it was handed over.
     */
    public boolean sendPass(String sourceUid, String content) {
        SinkLog.i(TAG, "sendPass");
        NetCastUserBean userBean = usersBySourceUid.get(sourceUid);
        if (userBean == null) {
            SinkLog.i(TAG, "sendPass sourceUid:" + sourceUid + " can not find cast user info");
            return false;
        }

        String encodeData = encodeXORData(content);
        if (TextUtils.isEmpty(encodeData)) {
            SinkLog.i(TAG, "sendPass encrypt xor data is empty");
            return false;
        }
        if (passSender == null) {
            SinkLog.i(TAG, "sendPass NetCastPassSender is null");
            return false;
        }
        NetPassBean passBean = new NetPassBean();
        passBean.pc = encodeData;
        passSender.send(sourceUid, MSG_PASS, passBean.toJson().toString());
        return true;
    }

    /**
     * Only stores the value for later periodic reports; nothing is sent here.
     */
    public void sendDuration(String sessionId, int duration) {
        SinkLog.i(TAG, "sendDuration");
        durationBySid.put(sessionId, duration);
    }

    /**
     * Throttles progress reports: with counter values 0, 1, 2 and 3, only calls 0 and 3 send.
     * Position and duration are divided by 1000, e.g. position 12500 is reported as "12".
     */
    public void sendPeriodStatus(String sessionId, int position) {
        if (!statusPaused && !TextUtils.isEmpty(sessionId)) {
            // report only every third call
            if (periodCounter % 3 == 0) {
                NetCastStatusBean statusBean = new NetCastStatusBean();
                statusBean.sid = sessionId;
                statusBean.st = "0";
                statusBean.period = position / 1000 + "";
                if (durationBySid.containsKey(sessionId)) {
                    int duration = durationBySid.get(sessionId);
                    statusBean.duration = duration / 1000 + "";
                }
                statusBean.uri = getUrl(sessionId);
                sendMsg(sessionId, MSG_STATUS, statusBean.toJson().toString());
            }
            periodCounter++;
        }
    }

    /**
     * Routed through sendMsg by the bean's own sid, so it reaches only sessions recorded in the
     * session map.
     */
    public void sendConnectMessage(NetCastConnectBean ncmb) {
        if (ncmb == null) {
            SinkLog.w(TAG, "sendConnectMessage,value is invalid");
            return;
        }
        SinkLog.i(TAG, "sendConnectMessage status: " + ncmb.st + " statusDetail: " + ncmb.std + " cm:" + ncmb.cm);
        sendMsg(ncmb.sid, MSG_CONNECT, ncmb.toJson().toString());
    }

    /**
     * Sends directly to the given uid without checking the user map; a null bean sends nothing.
     */
    public void sendInteractive(String sourceUid, InteractiveBean bean) {
        SinkLog.i(TAG, "sendInteractive");
        if (bean != null) {
            imClient.sendMessage(MSG_INTERACTIVE, bean.toJson().toString(), sourceUid);
        }
    }

    /**
     * Every cast-related port field carries the same castPort, remote_port comes from preferences,
     * and tmp is the current time in milliseconds.
     */
    public void sendDeviceInfo(String sourceUid) {
        int port = Session.getInstance().castPort;
        String hostname = HostNameUtil.getHostName(appContext);
        DataBean dataBean = new DataBean();
        dataBean.ip = Session.getInstance().getIpAddress(appContext);
        dataBean.port = port + "";
        dataBean.raop_port = port + "";
        dataBean.airplay_port = port + "";
        dataBean.mirror_port = port + "";
        dataBean.link_port = port + "";
        dataBean.agent_port = port + "";
        dataBean.remote_port = Preference.getInstance().getRemotePort() + "";
        dataBean.mac = DeviceIdUtil.getMac(appContext);
        dataBean.version = BitmapViews.getVersion();
        dataBean.tmp = System.currentTimeMillis() + "";
        dataBean.hostname = hostname;
        dataBean.name = Preference.getInstance().getDeviceName();
        dataBean.extendStr = "";
        dataBean.uid = Session.getInstance().getUid(appContext);
        dataBean.hid = Session.getInstance().getHid();
        dataBean.a = Session.getInstance().appId;
        dataBean.pt = "2";
        sendMsgBySourceUid(sourceUid, MSG_DEVICE_INFO, dataBean.toJson().toString());
    }

    /**
     * Replies to a meeting invite with this receiver's app id and uid and the accept flag; a bean
     * without a source uid is rejected.
     */
    public void sendMeetingReceive(boolean isAgree, NetMeetingBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.suid)) {
            SinkLog.w(TAG, "sendMeetingReceiveMsg,value is invalid");
            return;
        }
        SinkLog.i(TAG, "sendMeetingReceiveMsg,sourceUID: " + bean.suid);

        ReceiveMeetingBean meetingReceiveBean = new ReceiveMeetingBean();
        meetingReceiveBean.rappid = Session.getInstance().appId;
        meetingReceiveBean.roomid = bean.roomid;
        meetingReceiveBean.ruid = Session.getInstance().getUid(appContext);
        meetingReceiveBean.yuid = bean.yuid;
        meetingReceiveBean.isAccept = isAgree;
        sendMsgBySourceUid(bean.suid, MSG_MEETING_RECEIVE, meetingReceiveBean.toJson().toString());

    }

    public void setListener(CloudListener listener) {
        publicCastListener = listener;
    }

    public static void release() {
        SinkLog.i(TAG, "release");
        instance = null;
    }

    public CloudListener getListener() {
        return publicCastListener;
    }

    /**
     * Returns the live map itself, so callers see later connects and the clearing done by
     * disconnect.
     */
    public Map<String, NetCastUserBean> getUsers() {
        return usersBySourceUid;
    }

    /**
     * Field initializers run before the constructor body, so these helpers receive this before
     * appContext and passSender are assigned.
     */
    private IMMessageListener imSessionListener = new ImMessageHandler(this);

    /**
     * Bound to the main looper, so its callback runs on the UI thread whichever thread posts to
     * it.
     */
    Handler handler = new Handler(Looper.getMainLooper(), new CloudMirrorHandler(this));

    private IMStateListener imConnectionListener = new ImConnectionListener(this);

    /**
     * Volatile, so a write from one thread is seen by reads on another without locking.
     */
    volatile String pendingUrl = null;

    OnMirrorServerListener mirrorServerListener = new MirrorServerListenerImpl(this);
    String mirrorMessage;
}
