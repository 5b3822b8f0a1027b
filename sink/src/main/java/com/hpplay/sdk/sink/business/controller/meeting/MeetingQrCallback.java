/*
 * Receives the resource-position lookup for the meeting QR code. On success it takes the
 * SDK_MEETING_QR entry's url, fills the __MCODE__ placeholder with the mcode of the meeting stored
 * in Session, and passes the result to MeetingController.showQrCode; invalid data and errors are
 * only logged.
 */
package com.hpplay.sdk.sink.business.controller.meeting;

import android.text.TextUtils;

import com.hpplay.sdk.sink.bean.cloud.ResPositionInfoBean;
import com.hpplay.sdk.sink.cloud.ResPositionCallback;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

import java.util.Map;

class MeetingQrCallback implements ResPositionCallback {
    final MeetingController controller;

    MeetingQrCallback(MeetingController controller) {
        this.controller = controller;
    }

    @Override
    public void success(Map<String, ResPositionInfoBean.DataEntity> map) {
        ResPositionInfoBean.DataEntity entity = map.get("SDK_MEETING_QR");
        if (entity == null || TextUtils.isEmpty(entity.url) || Session.getInstanceOrInit().netMeetingBean == null) {
            SinkLog.w("MeetingController", "getMeetingQRUrl,success,value is invalid");
            return;
        }
        String qrUrl = entity.url;
        // For example, a template ending in code=__MCODE__ with mcode 8812 becomes code=8812; a
        // url without the placeholder is passed on unchanged.
        if (qrUrl.contains("__MCODE__")) {
            qrUrl = entity.url.replace("__MCODE__", Session.getInstanceOrInit().netMeetingBean.mcode);
        }
        if (TextUtils.isEmpty(qrUrl)) {
            SinkLog.w("MeetingController", "getMeetingQRUrl,success,value is invalid 2");
            return;
        }
        controller.showQrCode(qrUrl);
    }

    @Override
    public void error(String reason) {
        SinkLog.w("MeetingController", "getMeetingQRUrl,error: " + reason);
    }
}
