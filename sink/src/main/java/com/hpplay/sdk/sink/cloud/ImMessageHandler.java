/*
 * Routes IM messages, keyed by a numeric action code, to the owning PublicCastClient, to helpers
 * held by Session, or to app callbacks. Most cases parse the JSON payload into a bean with
 * JsonParser and act on it inside this callback. The mirror case instead wraps the payload in
 * MirrorMessageTask and runs it through AsyncManager. Actions that match no case but fall inside a
 * fixed numeric range are wrapped in IMMsgBean and forwarded to Session's imMsgCallback. The
 * handler keeps no state of its own beyond the client reference.
 */
package com.hpplay.sdk.sink.cloud;

import android.content.Intent;
import android.text.TextUtils;

import com.hpplay.common2.asyncmanager.AsyncManager;
import com.hpplay.imsdk.IMMsgListener;
import com.hpplay.logwriter.LogWriter;
import com.hpplay.sdk.sink.api.IMMsgBean;
import com.hpplay.sdk.sink.api.UploadLogBean;
import com.hpplay.sdk.sink.bean.cloud.IMUploadLogBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastCommandBean;
import com.hpplay.sdk.sink.bean.cloud.NetCastControlBean;
import com.hpplay.sdk.sink.bean.cloud.NetMeetingBean;
import com.hpplay.sdk.sink.bean.cloud.NetPassBean;
import com.hpplay.sdk.sink.bean.cloud.NetVipAuth;
import com.hpplay.sdk.sink.bean.cloud.ThirdPartyMonitorBean;
import com.hpplay.sdk.sink.bean.cloud.VipCompanyRightBean;
import com.hpplay.sdk.sink.business.TipActivity;
import com.hpplay.sdk.sink.feature.IBusinessCallback;
import com.hpplay.sdk.sink.json.JsonParser;
import com.hpplay.sdk.sink.store.Session;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.ActivityUtil;
import com.hpplay.sdk.sink.util.BPIFileUtil;
import com.hpplay.sdk.sink.util.BitmapViews;

class ImMessageHandler implements IMMsgListener {
    /**
     * Owning client: most cases call back into it, read its publicCastListener or use its
     * appContext.
     */
    final PublicCastClient client;

    ImMessageHandler(PublicCastClient client) {
        this.client = client;
    }

    @Override
    public void onMsg(long action, String msg) {
        // Only the payload length is logged, 0 for null, so message contents stay out of the log.
        SinkLog.i("IM_PublicCastClient", "onMsg action: " + Long.toHexString(action)
                + " msg:" + (null == msg ? 0 : msg.length()));
        // The switch sees the action truncated to int, while the default branch range-checks the
        // original long. For example, 0x030000ff matches no case, lands in default and is forwarded
        // because it lies inside 0x030000ff..0x04ffffff.
        switch ((int) action) {
            case PublicCastClient.MSG_TYPE_020001FF:
                SinkLog.i("IM_PublicCastClient", "onMsg push");
                client.processPushMsg(msg);
                break;
            case PublicCastClient.MSG_TYPE_020002FF:
                SinkLog.i("IM_PublicCastClient", "onMsg mirror");
                // The mirror payload is parsed and acted on in MirrorMessageTask, which
                // AsyncManager runs instead of running it inline here.
                AsyncManager.getInstance().exeRunnable(new MirrorMessageTask(this, msg), null);
                break;
            case PublicCastClient.MSG_TYPE_020025FF:
                SinkLog.i("IM_PublicCastClient", "onMsg,stop play");
                client.processStopPlayMsg(msg);
                break;
            case PublicCastClient.MSG_TYPE_020004FF:
                SinkLog.i("IM_PublicCastClient", "onMsg play control");
                // The parsed bean is passed on even when parsing yields null, so the listener must
                // cope with that.
                NetCastCommandBean netCastCommandBean = JsonParser.parse(msg, NetCastCommandBean.class);
                if (client.publicCastListener != null) {
                    client.publicCastListener.onReceiveCommend(netCastCommandBean);
                }
                break;
            case PublicCastClient.MSG_TYPE_020014FF:
                SinkLog.i("IM_PublicCastClient", "onMsg,hpplay control,stop play");
                NetCastControlBean netCastControlBean = JsonParser.parse(msg, NetCastControlBean.class);
                // Casting is forbidden only when the message parses and allowcast is 0; any other
                // value is ignored.
                if (netCastControlBean != null && netCastControlBean.allowcast == 0) {
                    Session.getInstanceOrInit().getControlHelper().forbidCast(netCastControlBean.reason);
                }
                break;
            case PublicCastClient.MSG_TYPE_020006FF:
                // The payload is ignored; this action only triggers an auth refresh.
                Session.getInstanceOrInit().getAuthSDK().refreshAuth();
                break;
            case PublicCastClient.MSG_TYPE_020019FF:
                break;
            case PublicCastClient.MSG_PASS:
                NetPassBean bean = JsonParser.parse(msg, NetPassBean.class);
                if (bean != null) {
                    // Only the pc field of the parsed bean reaches the client.
                    client.processPassMsg(bean.pc);
                }
                break;
            case PublicCastClient.MSG_TYPE_020005FF:
                SinkLog.i("IM_PublicCastClient", "performance cloud msg connect");
                client.processConnectMsg(msg);
                break;
            case PublicCastClient.MSG_TYPE_020013FF:
                IBusinessCallback businessCallback = Session.getInstanceOrInit().businessCallback;
                if (businessCallback != null) {
                    // The raw payload is handed to the business callback unparsed.
                    businessCallback.onActionEvent(1, msg);
                } else {
                    SinkLog.i("IM_PublicCastClient", "onMsg businessCallback is null");
                }
                break;
            case PublicCastClient.MSG_TYPE_020015FF:
                ThirdPartyMonitorBean thirdPartyMonitorBean = JsonParser.parse(msg, ThirdPartyMonitorBean.class);
                // A failed parse passes null on to the cloud helper unchanged.
                Session.getInstanceOrInit().getCloudHelper().setThirdPartyMonitor(thirdPartyMonitorBean);
                break;
            case PublicCastClient.MSG_TYPE_020018FF:
                NetVipAuth netVipAuth = JsonParser.parse(msg, NetVipAuth.class);
                if (netVipAuth == null) {
                    SinkLog.i("IM_PublicCastClient", "onMsg netVipAuth parse error");
                    // Returning here ends onMsg for this message, the same as break, since nothing
                    // follows the switch.
                    return;
                }
                //校验UUID
                if (!TextUtils.isEmpty(netVipAuth.uuid) && Session
                        .getInstanceOrInit().getVipAuthSDK() != null && !netVipAuth.uuid.equalsIgnoreCase(Session
                        .getInstanceOrInit().getVipAuthSDK().getUuid())) {
                    SinkLog.i("IM_PublicCastClient", "onMsg ACTION_VIP_AUTH, uuid is invalid");
                    return;
                }
                // Only type 3 acts: logout() runs first, then notifyLogout(1). Other types are
                // accepted and ignored.
                if (netVipAuth.type == 3) {
                    SinkLog.i("IM_PublicCastClient", "onMsg ACTION_VIP_AUTH, logout kick");
                    Session.getInstanceOrInit().getVipAuthSDK().logout();
                    Session.getInstanceOrInit().getVipAuthSDK().notifyLogout(1);
                }
                break;
            case PublicCastClient.MSG_TYPE_020036FF:
                SinkLog.i("IM_PublicCastClient", "onMsg device rights update");
                //清除缓存并请求最新设备信息
                Session.getInstanceOrInit().getVipAuthSDK().refreshRights();
                break;
            case PublicCastClient.MSG_TYPE_020031FF:
                SinkLog.i("IM_PublicCastClient", "onMsg company rights");
                VipCompanyRightBean companyRightBean = VipCompanyRightBean.parseJson(msg);
                // ehid is updated only when present, but rights are refreshed on every company
                // rights message, even one that fails to parse.
                if (companyRightBean != null && !TextUtils.isEmpty(companyRightBean.ehid)) {
                    Session.getInstanceOrInit().getBusinessHelper().updateEhid(companyRightBean.ehid);
                }
                Session.getInstanceOrInit().getVipAuthSDK().refreshRights();
                break;
            case PublicCastClient.MSG_TYPE_020030FF:
                SinkLog.i("IM_PublicCastClient", "onMsg upload log");
                IMUploadLogBean imUploadLogBean = JsonParser.parse(msg, IMUploadLogBean.class);
                // The upload happens only with a non-empty error id and while LogWriter is
                // collecting logs; otherwise the request is dropped without notice.
                if (imUploadLogBean != null && !TextUtils.isEmpty(imUploadLogBean.eid)
                        && LogWriter.getInstance().isStartCollectLog()) {
                    // The message's et and eid become errorCode and errorId, and the same bean
                    // goes first to the parser and then to BPIFileUtil.
                    UploadLogBean uploadLogBean = new UploadLogBean();
                    uploadLogBean.errorCode = imUploadLogBean.et;
                    uploadLogBean.errorId = imUploadLogBean.eid;
                    uploadLogBean.isDrive = true;
                    Session.getInstanceOrInit().getParser(client.appContext).uploadLog(uploadLogBean);
                    BPIFileUtil.processUploadLogMsg(uploadLogBean);
                }
                break;
            case PublicCastClient.MSG_TYPE_021004FF:
                SinkLog.i("IM_PublicCastClient", "onMsg, meeting close");
                client.closeMeeting(msg);
                break;
            case PublicCastClient.MSG_TYPE_021005FF:
                SinkLog.i("IM_PublicCastClient", "onMsg, meeting to tv");
                NetMeetingBean meetingBean = NetMeetingBean
                        .parseJson(msg);
                // A negative receipt is sent when meetings are unsupported, parsing fails or
                // roomid is empty; meetingBean may be null in that call.
                if (!Session.getInstanceOrInit().getCloudAs().isMeetingSupported()
                        || meetingBean == null || TextUtils.isEmpty(meetingBean.roomid)) {
                    SinkLog.i("IM_PublicCastClient", "onMsg,value is invalid");
                    client.sendMeetingReceive(false,
                            meetingBean);
                    return;
                }
                //进入会议
                SinkLog.i("IM_PublicCastClient", "onMsg, meeting to tv result: "
                        + meetingBean.toString());
                // The meeting fields are handed to TipActivity as string-keyed extras, alongside
                // type 8.
                Intent intent = new Intent(BitmapViews.getContext(),
                        TipActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("roomid", meetingBean.roomid);
                intent.putExtra("meeting_id",
                        meetingBean.mcode);
                intent.putExtra("yuid", meetingBean.yuid);
                intent.putExtra("meeting_name",
                        meetingBean.meetingName);
                intent.putExtra("suid", meetingBean.suid);
                //hnick
                intent.putExtra("hnick", meetingBean.hnick);
                //source yuid
                intent.putExtra("source_yuid", meetingBean.syuid);
                //source appid
                intent.putExtra("sappid", meetingBean.sappid);
                // NEW_TASK lets the launch succeed even though the context from
                // BitmapViews.getContext() need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtil.startActivity(BitmapViews.getContext(), intent);
                break;
            default:
                // IM app message range
                if (action >= PublicCastClient.MSG_TYPE_030000FF && action <= PublicCastClient.MSG_TYPE_04FFFFFF) {
                    SinkLog.i("IM_PublicCastClient", "onMsg IM app msg");
                    if (Session.getInstanceOrInit().imMsgCallback != null) {
                        IMMsgBean imMsgBean = new IMMsgBean();
                        // The full long action is kept in opt, so the callback sees the
                        // untruncated code.
                        imMsgBean.opt = action;
                        imMsgBean.message = msg;
                        Session.getInstanceOrInit().imMsgCallback.onMsgReceived(imMsgBean);
                    }
                }
                break;
        }

    }
}
