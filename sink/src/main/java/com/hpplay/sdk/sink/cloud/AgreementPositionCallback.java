/*
 * Handles the answer to a position-info request by storing the agreement entry's URL in
 * preferences. An error is only logged.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.bean.cloud.ResPositionInfoBean.DataEntity;
import com.hpplay.sdk.sink.store.Preference;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.Map;

class AgreementPositionCallback implements ResPositionCallback {
    final AuthSDK authSdk;

    AgreementPositionCallback(AuthSDK sdk) {
        this.authSdk = sdk;
    }

    @Override
    public void success(Map<String, DataEntity> positionInfoMap) {
        // A missing entry or a null URL skips the write, so an agreement URL stored earlier stays
        // as it was.
        DataEntity data = positionInfoMap.get("TVSDK_AGREEMENT");
        if (!(data == null || data.url == null)) {
            Preference.getInstance().setAgreementUrl(data.url);
        }
    }

    @Override
    public void error(String error) {
        SinkLog.w("AuthSDK", "error:" + error);
    }
}
