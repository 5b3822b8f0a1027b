/*
 * Wraps SinkDataReport.doReport in a Runnable so it can be handed to code that runs Runnable
 * tasks.
 */
package com.hpplay.sdk.sink.cloud;

class DataReportTask implements Runnable {
    final SinkDataReport report;

    DataReportTask(SinkDataReport report) {
        this.report = report;
    }

    @Override
    public void run() {
        report.doReport();
    }
}
