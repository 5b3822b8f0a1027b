/*
 * Run on the main-thread handler of a VideoPostADRequest when its post ad did not come in time:
 * it cancels the request, which tells the listener through onCancelRequest and stops the task.
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class PostADTimeoutTask implements Runnable {
    final VideoPostADRequest request;

    PostADTimeoutTask(VideoPostADRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        SinkLog.w("AD_VideoPostADRequest", "post AD request timeout");
        request.cancelRequest();
    }
}
