/*
 * Timeout listener that runs a new IjkUpgrade check, using the shared ServerBusiness context, only
 * for status 1 or 3; any other status is ignored, and the session id is never read.
 */
package com.hpplay.sdk.sink.service;

import com.hpplay.sdk.sink.upgrade.IjkUpgrade;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;
import com.hpplay.sdk.sink.util.TimeOutListener;

class IjkUpgradeTimeoutHandler implements TimeOutListener {
    final ServerBusiness business;

    IjkUpgradeTimeoutHandler(ServerBusiness business) {
        this.business = business;
    }

    @Override
    public void onTimeOut(String sessionId, int status) {
        switch (status) {
            case TimeOutCheckUtil.CODE_COMPLETE:
            case TimeOutCheckUtil.CODE_TIMEOUT:
                new IjkUpgrade(this.business.context).checkUpgrade();
                break;
        }
    }
}
