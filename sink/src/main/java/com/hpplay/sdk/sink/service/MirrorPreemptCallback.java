/*
 * Continues a cloud mirror cast once PreemptProcessor lets it go ahead: the voice-engine player
 * is loaded and joins the cast's room; a refused cast is only logged.
 */
package com.hpplay.sdk.sink.service;

import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.business.preempt.PreemptProcessor;
import com.hpplay.sdk.sink.mirror.youme.YoumeEntrance;
import com.hpplay.sdk.sink.util.SinkLog;

class MirrorPreemptCallback implements PreemptProcessor.PreemptCallback {
    final CloudCastListener listener;
    final NetCastMirrorBean mirrorBean;

    MirrorPreemptCallback(CloudCastListener listener, NetCastMirrorBean mirrorBean) {
        this.listener = listener;
        this.mirrorBean = mirrorBean;
    }

    @Override
    public void onPreemptResult(boolean allowed) {
        if (!allowed) {
            SinkLog.i("ServerBusiness", "mirror cast refused " + mirrorBean.roomid);
            return;
        }
        YoumeEntrance entrance = YoumeEntrance.getInstance();
        if (!entrance.load(listener.business.context)) {
            SinkLog.w("ServerBusiness", "mirror cast ignore, engine not loaded");
            return;
        }
        entrance.startMirror(mirrorBean);
    }
}
