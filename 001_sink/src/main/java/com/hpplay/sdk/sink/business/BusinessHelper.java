/*
 * Business helper built once by Session.getBusinessHelper. It keeps the enterprise hid (ehid) that
 * the IM company-rights message carries, so later business requests can read the newest one.
 */
package com.hpplay.sdk.sink.business;

import com.hpplay.sdk.sink.util.SinkLog;

public class BusinessHelper {
    private static final String TAG = "BusinessHelper";
    private String ehid;

    public void updateEhid(String ehid) {
        SinkLog.i(TAG, "updateEhid " + ehid);
        this.ehid = ehid;
    }
}
