/*
 * Host callback for business events: ImMessageHandler passes the raw payload of a business cloud
 * message with event type 1.
 */
package com.hpplay.sdk.sink.feature;

public interface IBusinessCallback {
    void onActionEvent(int type, String data);
}
