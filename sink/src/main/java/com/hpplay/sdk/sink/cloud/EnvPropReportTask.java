/*
 * Builds and queues the environment report. It fetches the environment properties from
 * SinkDataReport, adds hid and uid, and sends the request through report.sendReport. An
 * EnvReportResultListener attached to the request records when the report succeeded.
 */
package com.hpplay.sdk.sink.cloud;

import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.datareport.ReportBean;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class EnvPropReportTask implements Runnable {
    final SinkDataReport report;

    EnvPropReportTask(SinkDataReport report) {
        this.report = report;
    }

    @Override
    public void run() {
        String envParam = report.getEnvProp();
        // With no environment properties, nothing is sent and no report time is recorded.
        if (TextUtils.isEmpty(envParam)) {
            SinkLog.w("SinkDataReport", "get envProp failed");
            return;
        }
        String param = "&hid=" + report.hid + "&uid=" + report.uid + "&env_body=" + envParam;
        ReportBean bean = new ReportBean();
        AsyncHttpParameter httpParameter = new AsyncHttpParameter(ApiUrls.envReportUrl, param);
        httpParameter.in.requestMethod = 1;
        bean.httpParameter = httpParameter;
        bean.listener = new EnvReportResultListener(this);
        report.sendReport(bean, true);
    }
}
