/*
 * Cast-control helper built by Session.getControlHelper with the session's class. AuthSDK
 * prepares it on every control check, starts the control while the device is not verified and
 * releases it on teardown; the IM control message can forbid casting with a reason, which stops
 * the casts playing now as the phone's stop command does. It also keeps the sink's current IP
 * address, which Session.updateNetwork passes in after every network change.
 */
package com.hpplay.sdk.sink.control;

import com.hpplay.sdk.sink.bean.cloud.NetCastCommandBean;
import com.hpplay.sdk.sink.cloud.CloudListener;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.service.ServerBusiness;
import com.hpplay.sdk.sink.util.SinkLog;

public class ControlHelper {
    private static final String TAG = "ControlHelper";
    private final Class owner;
    private String ip;
    private boolean prepared;
    private boolean started;

    public ControlHelper(Class owner) {
        this.owner = owner;
    }

    public synchronized void prepare() {
        SinkLog.i(TAG, "prepare");
        prepared = true;
    }

    public synchronized void start() {
        SinkLog.i(TAG, "start prepared:" + prepared);
        started = true;
    }

    public synchronized void release() {
        SinkLog.i(TAG, "release");
        started = false;
        prepared = false;
    }

    public synchronized void forbidCast(String reason) {
        SinkLog.i(TAG, "forbidCast " + reason);
        CloudListener listener = PublicCastClient.getInstanceOrInit().getListener();
        ServerBusiness business = ServerBusiness.getInstance();
        if (listener == null || business == null) {
            return;
        }
        for (OutParameters out : business.castManager.playInfoMap.values()) {
            NetCastCommandBean stop = new NetCastCommandBean();
            stop.sid = out.sessionID;
            stop.uri = out.urlID;
            stop.st = "3";
            listener.onReceiveCommend(stop);
        }
    }

    public void updateIp(String ip) {
        SinkLog.i(TAG, "updateIp " + ip);
        this.ip = ip;
    }
}
