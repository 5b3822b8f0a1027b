/*
 * Timeout listener that starts a new Upgrade check with the ServerBusiness context only when the
 * status is 1 or 3; other statuses do nothing, and the session id is unused.
 */
package com.hpplay.sdk.sink.service;

import com.hpplay.sdk.sink.upgrade.Upgrade;
import com.hpplay.sdk.sink.util.TimeOutCheckUtil;
import com.hpplay.sdk.sink.util.TimeOutListener;

class UpgradeTimeoutHandler implements TimeOutListener {
    final ServerBusiness business;

    UpgradeTimeoutHandler(ServerBusiness business) {
        this.business = business;
    }

    @Override
    public void onTimeOut(String sessionId, int status) {
        switch (status) {
            case TimeOutCheckUtil.CODE_COMPLETE:
            case TimeOutCheckUtil.CODE_TIMEOUT:
                new Upgrade(this.business.context).checkUpgrade();
                break;
        }
    }
}
