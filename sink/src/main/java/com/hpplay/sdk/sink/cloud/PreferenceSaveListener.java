/*
 * Saves the MD5 of a reported value in Preference when its HTTP request succeeds.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.utils.EncryptUtil;
import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.store.Preference;

class PreferenceSaveListener implements AsyncHttpRequestListener {
    final SinkDataReport report;
    final String value;

    PreferenceSaveListener(SinkDataReport report, String value) {
        this.report = report;
        this.value = value;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter httpParameter) {
        // Only resultType 0 stores the hash; a failed request leaves the value to be sent again.
        if (0 == httpParameter.out.resultType) {
            Preference.getInstance().setReportedMd5(EncryptUtil.md5EncryData(value));
        }
    }
}
