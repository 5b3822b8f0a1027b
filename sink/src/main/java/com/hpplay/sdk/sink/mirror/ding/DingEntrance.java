/*
 * The sink side of the second mirror plugin ("DINGDING", protocol 104): one shared entrance that
 * holds the plugin's MirrorSupport, made on first use with the application context. The host app
 * registers an IDingServerCallback (OptionSetter, option 85) and hears through it when the
 * plugin's mirror server starts, stops or fails.
 */
package com.hpplay.sdk.sink.mirror.ding;

import android.content.Context;

import com.hpplay.sdk.sink.feature.IDingServerCallback;
import com.hpplay.sdk.sink.mirror.OnMirrorServerListener;
import com.hpplay.sdk.sink.support.mirror.MirrorSupport;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.SinkLog;

public class DingEntrance implements OnMirrorServerListener {
    private static final String TAG = "DingEntrance";
    private static DingEntrance sInstance;
    private MirrorSupport mirrorSupport;
    private volatile IDingServerCallback serverCallback;

    public static synchronized DingEntrance getInstance() {
        if (sInstance == null) {
            sInstance = new DingEntrance();
        }
        return sInstance;
    }

    public synchronized MirrorSupport getMirrorSupport() {
        if (mirrorSupport == null) {
            Context context = BitmapViews.getApplication();
            if (context == null) {
                SinkLog.w(TAG, "getMirrorSupport ignore, no context");
                return null;
            }
            mirrorSupport = new MirrorSupport(context, "PLUGIN_DING_MIRROR", "DINGDING");
            mirrorSupport.setServerListener(this);
        }
        return mirrorSupport;
    }

    public void setServerCallback(IDingServerCallback callback) {
        SinkLog.i(TAG, "setServerCallback " + callback);
        serverCallback = callback;
        if (callback != null) {
            getMirrorSupport();
        }
    }

    @Override
    public void onServerStart() {
        IDingServerCallback callback = serverCallback;
        if (callback != null) {
            callback.onServerStart();
        }
    }

    @Override
    public void onServerError(int error) {
        IDingServerCallback callback = serverCallback;
        if (callback != null) {
            callback.onServerError(error);
        }
    }

    @Override
    public void onServerStop() {
        IDingServerCallback callback = serverCallback;
        if (callback != null) {
            callback.onServerStop();
        }
    }
}
