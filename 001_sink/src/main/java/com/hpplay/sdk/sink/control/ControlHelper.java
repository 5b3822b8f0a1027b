/*
 * Cast-control helper built by Session.getControlHelper with the session's class. AuthSDK
 * prepares it on every control check, starts the control while the device is not verified and
 * releases it on teardown; the IM control message can forbid casting with a reason. It also keeps
 * the sink's current IP address, which Session.updateNetwork passes in after every network change.
 */
package com.hpplay.sdk.sink.control;

import com.hpplay.sdk.sink.util.SinkLog;

public class ControlHelper {
    private static final String TAG = "ControlHelper";
    private final Class owner;
    private String ip;
    private boolean prepared;
    private boolean started;
    private boolean castForbidden;
    private String forbidReason;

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
        castForbidden = true;
        forbidReason = reason;
    }

    public void updateIp(String ip) {
        SinkLog.i(TAG, "updateIp " + ip);
        this.ip = ip;
    }
}
