/*
 * Host callback for IM app messages: ImMessageHandler wraps every message whose action lies in
 * the IM app range in an IMMsgBean (opt = action, message = payload) and hands it over here.
 */
package com.hpplay.sdk.sink.api;

public interface IMMsgCallback {
    void onMsgReceived(IMMsgBean bean);
}
