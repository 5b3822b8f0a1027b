/*
 * Finishes one BusinessConfigManager download (dlnatp or solib file): the task is dropped from
 * downloadTasks, and a complete download is moved into place by reload, which copies each
 * downloaded file whose MD5 matches the config to its target path.
 */
package com.hpplay.sdk.sink.cloud;

import com.hpplay.common2.asyncmanager.AsyncFileParameter;
import com.hpplay.common2.asyncmanager.AsyncFileRequestListener;
import com.hpplay.sdk.sink.util.SinkLog;

class FileDownloadListener implements AsyncFileRequestListener {
    final BusinessConfigManager manager;
    final String taskKey;

    FileDownloadListener(BusinessConfigManager manager, String taskKey) {
        this.manager = manager;
        this.taskKey = taskKey;
    }

    @Override
    public void onDownloadFinish(AsyncFileParameter parameter) {
        manager.downloadTasks.remove(taskKey);
        SinkLog.i("BusinessConfig", "download " + parameter.in.url + " result " + parameter.out.resultType);
        if (parameter.out.resultType == 0) {
            manager.reload();
        }
    }
}
