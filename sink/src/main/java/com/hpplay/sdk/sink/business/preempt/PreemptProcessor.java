/*
 * Decides between cast sources. process records a source that has connected (by each of its
 * uids) and answers its connect with the connect status and this device's info; preempt is asked
 * before a new cast of a source starts: casts of other sources that are playing are stopped so
 * the newcomer takes the screen, then the callback lets the cast go ahead.
 */
package com.hpplay.sdk.sink.business.preempt;

import android.content.Context;

import com.hpplay.sdk.sink.bean.cloud.NetCastConnectBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastUserBean;
import com.hpplay.sdk.sink.business.preempt.bean.InputPreemptBean;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.util.SinkLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreemptProcessor {
    private static final String TAG = "PreemptProcessor";
    private static PreemptProcessor sInstance;
    private final Context context;
    /** Known sources by source uid. */
    private final Map<String, InputPreemptBean> sources = new ConcurrentHashMap<>();

    /** Told whether the cast asked about may go ahead. */
    public interface PreemptCallback {
        void onPreemptResult(boolean allowed);
    }

    private PreemptProcessor(Context context) {
        this.context = context;
    }

    public static synchronized PreemptProcessor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreemptProcessor(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return sInstance;
    }

    /** A source has connected: remember it under its uids. */
    public void process(InputPreemptBean bean, NetCastUserBean userBean) {
        record(bean);
        // the sender learns that it is connected and how to reach this device
        if (userBean != null && userBean.sid != null) {
            NetCastConnectBean answer = new NetCastConnectBean();
            answer.sid = userBean.sid;
            answer.st = "1";
            answer.std = "0";
            answer.cm = "0";
            PublicCastClient.getInstance(context).sendConnectMessage(answer);
            PublicCastClient.getInstance(context).sendDeviceInfo(userBean.suid);
        }
    }

    private void record(InputPreemptBean bean) {
        SinkLog.i(TAG, "process " + bean.name + " uids " + bean.uids + " type " + bean.deviceType);
        for (String uid : bean.uids) {
            if (uid != null) {
                sources.put(uid, bean);
            }
        }
    }

    /** A source wants to cast: stop what other sources are playing, then let it go ahead. */
    public void preempt(InputPreemptBean bean, NetCastUserBean userBean, PreemptCallback callback) {
        record(bean);
        ServerBusiness business = ServerBusiness.getInstance();
        if (business != null) {
            for (OutParameters out : business.castManager.playInfoMap.values()) {
                if (out.sourceUid == null || !bean.uids.contains(out.sourceUid)) {
                    SinkLog.i(TAG, "preempt stops " + out.getKey() + " for " + bean.uids);
                    business.castManager.playerManager.player.stop(out.getKey(), false);
                }
            }
        }
        callback.onPreemptResult(true);
    }
}
