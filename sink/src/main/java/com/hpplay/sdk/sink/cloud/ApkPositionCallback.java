/*
 * Handles a position-info answer by copying two entries into preferences: one entry's context text
 * and another entry's URL. Each is written only when present, and errors are ignored.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.bean.cloud.ResPositionInfoBean.DataEntity;
import com.hpplay.sdk.sink.store.Preference;

import java.util.Map;

class ApkPositionCallback implements ResPositionCallback {
    final AuthSDK authSdk;

    ApkPositionCallback(AuthSDK sdk) {
        this.authSdk = sdk;
    }

    @Override
    public void success(Map<String, DataEntity> positionInfoMap) {
        DataEntity apkPosition = positionInfoMap.get("TV_ZYW_APK_TPSX");
        // Each key is checked on its own, so one missing entry does not block the other from being
        // saved.
        if (!(apkPosition == null || apkPosition.context == null)) {
            Preference.getInstance().setApkPositionContext(apkPosition.context);
        }
        DataEntity vipPosition = positionInfoMap.get("TV_VIPZYW_QY_SQGM");
        if (!(vipPosition == null || vipPosition.url == null)) {
            Preference.getInstance().setVipPositionUrl(vipPosition.url);
        }
    }

    /**
     * Failures are silent here, and values already stored in preferences are kept.
     */
    @Override
    public void error(String error) {
    }
}
