/*
 * Receives cloud-relayed cast events and turns them into actions on the shared ServerBusiness. URL
 * casts become an OutParameters passed to castCallback.startPlay. Mirror casts go through
 * PreemptProcessor with a MirrorPreemptCallback. Control commands are first matched to an entry in
 * castManager.playInfoMap, then sent to the player's Dispatcher or the volume controller. Apart
 * from the ServerBusiness reference, this listener keeps no state of its own; connect events are
 * only logged.
 */
package com.hpplay.sdk.sink.service;

import android.text.TextUtils;

import com.hpplay.sdk.sink.bean.cloud.NetCastCommandBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastMirrorBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastUrlBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastUserBean;
import com.hpplay.sdk.sink.business.Dispatcher;
import com.hpplay.sdk.sink.business.preempt.PreemptProcessor;
import com.hpplay.sdk.sink.business.preempt.bean.InputPreemptBean;
import com.hpplay.sdk.sink.cloud.PublicCastClient;
import com.hpplay.sdk.sink.cloud.CloudListener;
import com.hpplay.sdk.sink.capability.SinkCapability;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;

import java.net.URLDecoder;
import java.util.Iterator;

class CloudCastListener implements CloudListener {
    /**
     * Shared service state: castCallback, castManager, context and lastStopUri are all reached
     * through this reference.
     */
    final ServerBusiness business;

    CloudCastListener(ServerBusiness business) {
        this.business = business;
    }

    @Override
    public void onReceiveConnect(NetCastUserBean userBean) {
        SinkLog.i("ServerBusiness", "onReceiveConnect userBean: " + userBean);
    }

    @Override
    public void onReceiveUrlCast(NetCastUrlBean urlBean) {
        // With no castCallback, the URL cast is dropped before any bean field is read.
        if (business.castCallback != null) {
            OutParameters out = new OutParameters();
            out.protocol = 100;
            out.castType = 1;
            out.mimeType = urlBean.convertMimeType();
            out.sessionID = urlBean.sid;
            out.sourceSDKVersion = urlBean.sdkv;
            // The URL is decoded in place on the bean, so urlBean.url and out.url end up equal; if
            // decoding throws, the original string is kept and only a warning is logged.
            try {
                urlBean.url = URLDecoder.decode(urlBean.url, "utf-8");
            } catch (Exception e) {
                SinkLog.w("ServerBusiness", e);
            }
            out.url = urlBean.url;
            // A missing header leaves out.header at its default; otherwise the string is converted
            // with String.getBytes(), which uses the platform default charset.
            if (urlBean.header != null) {
                out.header = urlBean.header.getBytes();
            }
            out.urlID = urlBean.uri;
            // Source channel and device id come from the user known for this source uid. If
            // PublicCastClient has no such user, those two fields keep their defaults and the cast
            // still starts.
            NetCastUserBean userBean = PublicCastClient.getInstanceOrInit().getUserBySourceUid(urlBean.suid);
            SinkLog.i("ServerBusiness", "onReceiveUrlCast new out:" + System.identityHashCode(out) + " userBean: " + userBean);
            if (userBean != null) {
                out.sourceChannel = userBean.sc;
                out.sourceID = userBean.sdid;
            }
            out.sourceUid = urlBean.suid;
            out.sourceDeviceType = BitmapViews.toSourceDeviceType(urlBean.app_id);
            // An empty pos keeps the default position. A non-numeric value such as "12s" fails
            // parseInt, is logged, and also keeps the default, so a bad pos never blocks playback.
            if (!TextUtils.isEmpty(urlBean.pos)) {
                try {
                    out.position = Integer.parseInt(urlBean.pos);
                } catch (Exception e) {
                    SinkLog.w("ServerBusiness", e);
                }
            }
            business.castCallback.startPlay(out);
        }
    }

    @Override
    public void onReceiveMirrorCast(NetCastMirrorBean mirrorBean) {
        // A mirror cast is dropped unless the capability check passes and the bean has a non-empty
        // room id.
        if (!SinkCapability.isYimSupported()) {
            SinkLog.i("ServerBusiness", "onReceiveMirrorCast ignore, yim nonsupport");
            return;
        }
        if (mirrorBean == null || TextUtils.isEmpty(mirrorBean.roomid)) {
            return;
        }
        SinkLog.i("ServerBusiness", "onReceiveMirrorCast roodId: " + mirrorBean.roomid);
        NetCastUserBean userBean = PublicCastClient.getInstanceOrInit().getUserBySourceUid(mirrorBean.suid);
        // An unknown sender is still accepted: a minimal user bean with only suid and sid is
        // built, so app_id, shid, sdid, mac and sname stay at their defaults below.
        if (userBean == null) {
            SinkLog.i("ServerBusiness", "onReceiveMirrorCast has no valid userBean，create a default one");
            userBean = new NetCastUserBean();
            userBean.suid = mirrorBean.suid;
            userBean.sid = mirrorBean.sid;
        }
        int deviceType = BitmapViews.toSourceDeviceType(userBean.app_id);
        InputPreemptBean bean = new InputPreemptBean(100, deviceType);
        bean.hid = userBean.shid;
        // Device type 101 is identified by sdid stored as idfa; every other type is identified by
        // its MAC address.
        if (deviceType == 101) {
            bean.idfa = userBean.sdid;
        } else {
            bean.mac = userBean.mac;
        }
        bean.addUid(userBean.suid);
        bean.name = userBean.sname;
        // The preemption processor decides whether the mirror goes ahead; MirrorPreemptCallback
        // gets this listener and the original bean so it can continue afterwards.
        PreemptProcessor.getInstance(business.context).preempt(bean, userBean, new MirrorPreemptCallback(this, mirrorBean));
    }

    @Override
    public void onReceiveCommend(NetCastCommandBean commandBean) {
        // An empty st passes isDigitsOnly but then fails parseInt below, where the exception is
        // caught and the handler returns.
        if (null!=commandBean && TextUtils.isDigitsOnly(commandBean.st)) {
            // find the play info the command is addressed to
            Iterator<OutParameters> iterator = business.castManager.playInfoMap.values().iterator();
            OutParameters out = null;
            // The first entry with the same session id wins. If the command carries a uri, it must
            // also equal that entry's urlID; an empty uri matches any entry of the session.
            // Example: sid s1 with entries u1 and u2 and uri u2 picks u2; with no uri, whichever
            // the map yields first is picked.
            while (iterator.hasNext()) {
                OutParameters outTemp = iterator.next();
                if (TextUtils.equals(commandBean.sid, outTemp.sessionID)) {
                    if (TextUtils.isEmpty(commandBean.uri) || TextUtils.equals(commandBean.uri, outTemp.urlID)) {
                        out = outTemp;
                        break;
                    }
                }
            }
            // Without a matching play info, no command runs, volume commands included.
            if (out == null) {
                SinkLog.i("ServerBusiness", "onReceiveCommend can not get playInfo");
                return;
            }
            Dispatcher dispatcher = business.castManager.playerManager.player.getDispatcher();
            // A null dispatcher is only logged: volume commands and the stop callback still run,
            // while play, pause and seek do nothing.
            if (dispatcher == null) {
                SinkLog.i("ServerBusiness", "onReceiveCommend dispatcher is null");
            }
            int command;
            try {
                command = Integer.parseInt(commandBean.st);
                // Command 5 sets an absolute volume from vt and returns before the switch. A
                // non-numeric vt, or an st too long for an int, is logged and ends the handler
                // here.
                if (command == 5) {
                    int volume = Integer.parseInt(commandBean.vt);
                    business.castManager.getVolumeController().setVolume(volume);
                    return;
                }
            } catch(Exception e){
                SinkLog.w("ServerBusiness", e);
                return;
            }
            switch (command) {
                case 1: {
                    if (dispatcher != null) {
                        dispatcher.play(out);
                    }
                    break;
                }
                case 2: {
                    if (dispatcher != null) {
                        dispatcher.pause(out);
                    }
                    break;
                }
                // Stop records the command's uri as business.lastStopUri and sets stopReason 1
                // before stopping. castCallback.onStop is notified even when there is no
                // dispatcher.
                case 3: {
                    business.lastStopUri = commandBean.uri;
                    if (dispatcher != null) {
                        out.stopReason = 1;
                        dispatcher.stop(out);
                    }
                    if (business.castCallback != null) {
                        business.castCallback.onStop(out);
                    }
                    break;
                }
                case 4: {
                    if (dispatcher != null) {
                        try {
                            // Seek reuses out.position; if seekto cannot be parsed, the seek is
                            // skipped and the old position is left unchanged.
                            out.position = Integer.parseInt(commandBean.seekto);
                        } catch (Exception e) {
                            SinkLog.w("ServerBusiness", e);
                            break;
                        }
                        dispatcher.seek(out);
                    }
                    break;
                }
                case 6: {
                    business.castManager.getVolumeController().volumeUp();
                    break;
                }

                case 7: {
                    business.castManager.getVolumeController().volumeDown();
                    break;
                }
                // Other command numbers, such as 0 or anything above 7, are ignored.
                default:
                    break;
            }
        }
    }
}
