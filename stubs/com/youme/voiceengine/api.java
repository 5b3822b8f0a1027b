/*
 * Stand-in for the native voice/video engine's static API. It keeps the engine state in memory
 * and delivers everything through the registered callbacks on one engine thread, as the native
 * engine does: init answers event 0 (init done), a join answers event 2 (joined) or 3 (join
 * failed) and then reports the members already in the room, leaving answers event 5. There is
 * no network: the remote side of a room is played by the simulate* methods (member joins and
 * leaves, encoded video frames, PCM audio, mic state events 16/17), which tests or the start call.
 * Joining and leaving a room are printed.
 */
package com.youme.voiceengine;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class api {
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "voice-engine");
        t.setDaemon(true);
        return t;
    });

    private static YouMeCallBackInterface callback;
    private static YouMeVideoPreDecodeCallbackInterface videoCallback;
    private static YouMeCallBackInterfacePcm pcmCallback;
    private static boolean initialized;
    private static String channel;
    private static String localUser;
    private static int pcmSampleRate = 44100;
    private static int pcmChannels = 2;
    /** Remote users in the room, in join order. */
    private static final Set<String> members = new LinkedHashSet<>();
    private static final Set<String> masked = new HashSet<>();

    static boolean speakerMute;
    static boolean tcpMode;
    static boolean autoSendStatus;
    static boolean releaseMicWhenMute;
    static boolean vbr;
    static int videoQualityMode;
    static String localIp;
    static int localPort;

    public static void setLogLevel(int consoleLevel, int fileLevel) {
    }

    public static synchronized void SetCallback(YouMeCallBackInterface cb) {
        callback = cb;
    }

    public static synchronized int init(String appKey, String appSecret, int region, String ext) {
        initialized = true;
        event(0, 0, "", null);
        return 0;
    }

    public static synchronized void unInit() {
        initialized = false;
        channel = null;
        localUser = null;
        members.clear();
        masked.clear();
    }

    /**
     * Joins one room as userID; the result arrives as event 2 (or 3 before init), followed by a
     * member change listing the remote users already present.
     */
    public static synchronized int joinChannelSingleMode(String userID, String channelID, int role, boolean autoRecv) {
        if (!initialized) {
            event(3, -1, channelID, userID);
            return -1;
        }
        channel = channelID;
        localUser = userID;
        System.out.println("[YouMe] " + userID + " joins room " + channelID);
        event(2, 0, channelID, userID);
        if (!members.isEmpty()) {
            List<MemberChange> list = new ArrayList<>();
            for (String m : members) {
                list.add(new MemberChange(m, true));
            }
            memberChange(list.toArray(new MemberChange[0]));
        }
        return 0;
    }

    public static synchronized void leaveChannelAll() {
        if (channel == null) {
            return;
        }
        String left = channel;
        System.out.println("[YouMe] " + localUser + " leaves room " + left);
        channel = null;
        localUser = null;
        members.clear();
        masked.clear();
        event(5, 0, left, null);
    }

    public static synchronized void maskVideoByUserId(String userID, boolean mask) {
        if (mask) {
            masked.add(userID);
        } else {
            masked.remove(userID);
        }
    }

    public static synchronized void setVideoPreDecodeCallbackEnable(YouMeVideoPreDecodeCallbackInterface cb, boolean needDecodeAndRender) {
        videoCallback = cb;
    }

    public static synchronized void setPcmCallbackEnable(YouMeCallBackInterfacePcm cb, int flag, boolean outputToSpeaker, int sampleRate, int channels) {
        pcmCallback = cb;
        pcmSampleRate = sampleRate;
        pcmChannels = channels;
    }

    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static void setTCPMode(boolean tcp) {
        tcpMode = tcp;
    }

    public static void setAutoSendStatus(boolean auto) {
        autoSendStatus = auto;
    }

    public static void setReleaseMicWhenMute(boolean release) {
        releaseMicWhenMute = release;
    }

    public static void setVBR(boolean enable) {
        vbr = enable;
    }

    public static void setLocalConnectionInfo(String ip, int port, String remoteIp, int remotePort) {
        localIp = ip;
        localPort = port;
    }

    public static int setRouteChangeFlag(boolean enable) {
        return 0;
    }

    public static void setVideoQualityMode(int mode) {
        videoQualityMode = mode;
    }

    // ---- the remote side of the room, driven by tests or the start ----

    /** A remote user joins or leaves; reported to the callback while the engine is in a room. */
    public static synchronized void simulateMemberChange(String userID, boolean isJoin) {
        if (isJoin) {
            members.add(userID);
        } else {
            members.remove(userID);
        }
        if (channel != null) {
            memberChange(new MemberChange[]{new MemberChange(userID, isJoin)});
        }
    }

    /** An encoded frame from userID; dropped outside a room, without a video callback or while masked. */
    public static synchronized void simulateVideoFrame(String userID, byte[] frame, long ts, int format) {
        YouMeVideoPreDecodeCallbackInterface cb = videoCallback;
        if (channel == null || cb == null || masked.contains(userID.replace("_share", ""))) {
            return;
        }
        ENGINE.execute(() -> cb.onVideoPreDecode(userID, frame, frame.length, ts, format));
    }

    /** Remote PCM audio at the rate and channel count the callback was enabled with. */
    public static synchronized void simulatePcm(byte[] pcm) {
        YouMeCallBackInterfacePcm cb = pcmCallback;
        if (channel == null || cb == null) {
            return;
        }
        int rate = pcmSampleRate;
        int channels = pcmChannels;
        ENGINE.execute(() -> cb.onPcmDataRemote(0, rate, channels, pcm));
    }

    /** A user's mic is opened (event 16) or closed (event 17). */
    public static synchronized void simulateMicStatus(String userID, boolean open) {
        if (channel != null) {
            event(open ? 16 : 17, 0, channel, userID);
        }
    }

    private static void event(int type, int error, String ch, Object param) {
        YouMeCallBackInterface cb = callback;
        if (cb != null) {
            ENGINE.execute(() -> cb.onEvent(type, error, ch, param));
        }
    }

    private static void memberChange(MemberChange[] changes) {
        YouMeCallBackInterface cb = callback;
        String ch = channel;
        if (cb != null) {
            ENGINE.execute(() -> cb.onMemberChange(ch, changes, false));
        }
    }
}
