/*
 * Queued by ADRequest.requestAD on AsyncManager's pool before the query is sent: it tells the
 * request's listener, if there is one at that moment, that a request has started. It runs on a
 * worker thread.
 */
package com.hpplay.sdk.sink.business.ads.cloud;

import com.hpplay.sdk.sink.business.ads.ADListener;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class ADRequestTask implements Runnable {
    final ADRequest request;

    ADRequestTask(ADRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // release may clear the listener at any time, so it is read once.
        ADListener listener = request.listener;
        if (listener == null) {
            SinkLog.i("AD_ADRequest", "ADRequestTask no listener");
            return;
        }
        listener.onRequestStart();
    }
}
