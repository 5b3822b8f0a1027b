/*
 * Host callback for remote-control (telecontrol) events, kept in Session.telecontrolCallBack.
 */
package com.hpplay.sdk.sink.feature.telecontrol;

public interface ITelecontrolCallBack {
}
