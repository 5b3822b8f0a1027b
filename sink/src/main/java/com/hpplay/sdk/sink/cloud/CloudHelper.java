/*
 * Follows third-party casts for the cloud: ThirdPartyProcessor passes each start, resume, pause
 * and stop with the cast's urlID, and the IM monitor message sets which third-party monitor is
 * active. The helper keeps the current third-party cast and its state (cleared on stop).
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.bean.cloud.ThirdPartyMonitorBean;
import com.hpplay.sdk.sink.util.SinkLog;

public class CloudHelper {
    private static final String TAG = "CloudHelper";
    private ThirdPartyMonitorBean monitor;
    private String urlId;
    private String state;

    public void setThirdPartyMonitor(ThirdPartyMonitorBean monitor) {
        SinkLog.i(TAG, "setThirdPartyMonitor " + monitor);
        this.monitor = monitor;
    }

    public void onStart(String urlId, int value) {
        update(urlId, "start", value);
    }

    public void onResume(String urlId, int value) {
        update(urlId, "resume", value);
    }

    public void onPause(String urlId, int value) {
        update(urlId, "pause", value);
    }

    public void onStop(String urlId, int value) {
        update(urlId, "stop", value);
        this.urlId = null;
        this.state = null;
    }

    private synchronized void update(String urlId, String state, int value) {
        SinkLog.i(TAG, state + " urlId:" + urlId + " value:" + value + " monitor:" + monitor);
        this.urlId = urlId;
        this.state = state;
    }
}
