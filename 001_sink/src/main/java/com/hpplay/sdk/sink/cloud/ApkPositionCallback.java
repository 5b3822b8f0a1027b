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
        DataEntity data1 = positionInfoMap.get("TV_ZYW_APK_TPSX");
        if (!(data1 == null || data1.context == null)) {
            Preference.getInstance().setApkPositionContext(data1.context);
        }
        DataEntity data2 = positionInfoMap.get("TV_VIPZYW_QY_SQGM");
        if (!(data2 == null || data2.url == null)) {
            Preference.getInstance().setVipPositionUrl(data2.url);
        }
    }

    @Override
    public void error(String error) {
    }
}
