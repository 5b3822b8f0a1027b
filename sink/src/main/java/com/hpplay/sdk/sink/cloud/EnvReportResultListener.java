/*
 * Records the time of a successful environment report in the report's preference store.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class EnvReportResultListener implements AsyncHttpRequestListener {
    final EnvPropReportTask task;

    EnvReportResultListener(EnvPropReportTask task) {
        this.task = task;
    }

    @Override
    public void onRequestResult(AsyncHttpParameter httpParameter) {
        // Only resultType 0 stamps the time; a failed request leaves the previously stored time
        // unchanged.
        if (0 == httpParameter.out.resultType) {
            SinkLog.i("SinkDataReport", "report system env success");
            task.report.preference.setEnvReportTime(System.currentTimeMillis());
        }
    }
}
