/*
 * Handles a position-info answer by saving one entry's context text into preferences; errors are
 * ignored.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.sdk.sink.bean.cloud.ResPositionInfoBean.DataEntity;
import com.hpplay.sdk.sink.store.Preference;

import java.util.Map;

class TpsxPositionCallback implements ResPositionCallback {
    final AuthSDK authSdk;

    TpsxPositionCallback(AuthSDK sdk) {
        this.authSdk = sdk;
    }

    @Override
    public void success(Map<String, DataEntity> positionInfoMap) {
        DataEntity data = positionInfoMap.get("TV_ZYW_SDK_TPSX");
        // A missing entry or null context skips the write, leaving any earlier stored context in
        // place.
        if (!(data == null || data.context == null)) {
            Preference.getInstance().setSdkPositionContext(data.context);
        }
    }

    @Override
    public void error(String error) {
    }
}
