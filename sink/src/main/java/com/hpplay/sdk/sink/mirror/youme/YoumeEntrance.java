/*
 * The sink side of the voice-engine player: one shared entrance that loads YoumePlayer (in this
 * build it is in the same jar, so loading is creating it), initialises the engine, joins the room
 * of a mirror or meeting cast, pulls a member's stream and releases it all. Engine status goes to
 * the registered OnMirrorServerListeners, room events to the IRoomStatusListener, and media to a
 * MirrorSupport (plugin "YOUMI", protocol 103) that hands the frames to the MirrorPlayer and its
 * actions back here (stop render leaves the room, release releases the engine).
 */
package com.hpplay.sdk.sink.mirror.youme;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.mirror.OnMirrorServerListener;
import com.hpplay.sdk.sink.support.mirror.MirrorSupport;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.SinkLog;
import com.hpplay.support.option.ActionParameter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YoumeEntrance {
    private static final String TAG = "YoumeEntrance";
    private static YoumeEntrance sInstance;

    private YoumePlayer player;
    MirrorSupport mirrorSupport;
    final List<OnMirrorServerListener> serverListeners = new CopyOnWriteArrayList<>();
    volatile IRoomStatusListener roomStatusListener;
    private String roomId = "";

    public static synchronized YoumeEntrance getInstance() {
        if (sInstance == null) {
            sInstance = new YoumeEntrance();
        }
        return sInstance;
    }

    /**
     * Creates the player and its mirror support once; false when the engine classes cannot be
     * loaded.
     */
    public synchronized boolean load(Context context) {
        if (player != null) {
            return true;
        }
        try {
            YoumePlayer p = new YoumePlayer();
            p.setYoumeCallback(new YoumeCallback(this));
            mirrorSupport = new MirrorSupport(context, "PLUGIN_MIRROR", "YOUMI");
            mirrorSupport.setPlugin(this);
            player = p;
            SinkLog.i(TAG, "load ok");
            return true;
        } catch (Throwable t) {
            SinkLog.w(TAG, "load failed " + t);
            return false;
        }
    }

    public synchronized MirrorSupport getMirrorSupport() {
        return mirrorSupport;
    }

    /**
     * Initialises the engine for the cloud environment in use; params is the plugin's init
     * parameter string, the folder of its native libraries (the app's own when empty). The result
     * arrives at the server listeners.
     */
    public void init(Context context, String params) {
        if (!load(context)) {
            return;
        }
        SinkLog.i(TAG, "init");
        player.setYoumeAppIDType(BitmapViews.getEnvironment());
        player.setPlayerType(YoumePlayer.YOUME_MIRROR_PLAYER);
        String libDir = TextUtils.isEmpty(params) ? context.getApplicationInfo().nativeLibraryDir : params;
        player.initSDK(context, libDir);
    }

    /**
     * Joins the cast's room as its user, in meeting or mirror mode, showing the source user.
     */
    public void startMirror(NetCastMirrorBean bean) {
        if (player == null || bean == null) {
            SinkLog.w(TAG, "startMirror ignore");
            return;
        }
        SinkLog.i(TAG, "startMirror " + bean.roomid + " meeting: " + bean.isMeeting);
        roomId = bean.roomid;
        player.setPlayerType(bean.isMeeting ? YoumePlayer.YOUME_MEETING_PLAYER : YoumePlayer.YOUME_MIRROR_PLAYER);
        player.setSourceUserID(bean.sourceUserID);
        mirrorSupport.setSessionInfo(bean.sid, bean.suid, bean.roomid);
        player.loginRoom(bean.roomid, bean.userID);
    }

    /** Leaves the room; the media stop callbacks end the playback. */
    public void stop() {
        if (player != null) {
            player.logout();
        }
        roomId = "";
    }

    /** Stops and uninitialises the engine and tells the server listeners. */
    public synchronized void release() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        roomId = "";
        for (OnMirrorServerListener l : serverListeners) {
            l.onServerStop();
        }
    }

    /** MirrorSupport's actions: 10005 (stop render) leaves the room, 10001 releases the engine. */
    public Object performAction(ActionParameter parameter) {
        if (parameter.action == 10005) {
            stop();
        } else if (parameter.action == 10001) {
            release();
        }
        return null;
    }

    public void pullUserStream(String userID) {
        if (player == null || TextUtils.isEmpty(userID)) {
            SinkLog.w(TAG, "pullUserStream ignore");
            return;
        }
        player.pullUsersVideo(userID);
    }

    public String getRoomID() {
        return roomId;
    }

    public void setServerListener(OnMirrorServerListener listener) {
        if (listener != null && !serverListeners.contains(listener)) {
            serverListeners.add(listener);
        }
    }

    public void removeServerListener(OnMirrorServerListener listener) {
        serverListeners.remove(listener);
    }

    public void setRoomStatusListener(IRoomStatusListener listener) {
        roomStatusListener = listener;
    }
}
