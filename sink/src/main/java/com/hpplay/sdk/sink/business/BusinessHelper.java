/*
 * Business helper built once by Session.getBusinessHelper. It keeps the enterprise hid (ehid) that
 * the IM company-rights message carries and gives it as the business identity that ad requests
 * fall back to when the VIP auth setting has none.
 */
package com.hpplay.sdk.sink.business;

import com.hpplay.sdk.sink.util.SinkLog;

public class BusinessHelper {
    private static final String TAG = "BusinessHelper";
    private volatile String ehid;

    public void updateEhid(String ehid) {
        SinkLog.i(TAG, "updateEhid " + ehid);
        this.ehid = ehid;
    }

    public String getIdentity() {
        return ehid;
    }
}
