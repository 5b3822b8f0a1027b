/*
 * Handles one mirror IM message away from the IM callback. It parses the payload and then does one
 * of three things: it only preloads the mirror engine, it starts the engine with the client's
 * server listener and plugin parameters, or it tells the sender that mirroring is unavailable. It
 * reads and writes state on the client, which it reaches through the owning ImMessageHandler.
 */
package com.hpplay.sdk.sink.cloud;

import android.text.TextUtils;

import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.capability.SinkCapability;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.mirror.youme.YoumeEntrance;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.support.plugin.PluginInfo;
import com.hpplay.sdk.sink.support.plugin.PluginUtil;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;

class MirrorMessageTask implements Runnable {
    final ImMessageHandler owner;
    final String message;

    MirrorMessageTask(ImMessageHandler owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        NetCastMirrorBean bean = JsonParser.parse(message, NetCastMirrorBean.class);
        // An unparsable payload or scene 0 only preloads YoumeEntrance and sends no reply.
        if (bean == null || bean.scene == 0) {
            // 预加载优觅
            YoumeEntrance.getInstance().load(owner.client.appContext);
            return;
        }
        SinkLog.i("IM_PublicCastClient", "ACTION_MIRROR start");
        // Both the capability flag and a successful load are required. load is called again here
        // even if an earlier message already preloaded the engine.
        if (SinkCapability.isSupportYouMe() && YoumeEntrance.getInstance().load(owner.client.appContext)
        ) {
            // The raw payload is stored on the client before the listener is registered and init
            // runs.
            owner.client.mirrorMessage = message;
            // 连接有米
            YoumeEntrance.getInstance().removeServerListener(owner.client.mirrorServerListener);
            YoumeEntrance.getInstance().setServerListener(owner.client.mirrorServerListener);
            //启动有米
            PluginInfo pluginInfo = Session.getInstanceOrInit().getPluginManager().getPlugin("PLUGIN_MIRROR", "YOUMI");
            String youmiInfo = PluginUtil.getPluginParams(pluginInfo);
            YoumeEntrance.getInstance().init(owner.client.appContext, youmiInfo);
        } else {
            SinkLog.i("IM_PublicCastClient", "not support YouMe or load YouMe fail");
            //返回不支持
            if (bean != null && !TextUtils.isEmpty(bean.sid)) {
                owner.client.sendStop(bean.sid, false);
            }
        }
        SinkLog.i("IM_PublicCastClient", "ACTION_MIRROR end");
    }
}
