/*
 * Control helper built by Session.getControlHelper with the session's class. It keeps the sink's
 * current IP address, which Session.updateNetwork passes in after every network change.
 */
package com.hpplay.sdk.sink.control;

import com.hpplay.sdk.sink.util.SinkLog;

public class ControlHelper {
    private static final String TAG = "ControlHelper";
    private final Class owner;
    private String ip;

    public ControlHelper(Class owner) {
        this.owner = owner;
    }

    public void updateIp(String ip) {
        SinkLog.i(TAG, "updateIp " + ip);
        this.ip = ip;
    }
}
