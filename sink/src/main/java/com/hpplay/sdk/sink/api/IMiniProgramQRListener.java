/*
 * Host listener for the mini-program cast QR code, kept in Session.miniProgramQRListener.
 */
package com.hpplay.sdk.sink.api;

public interface IMiniProgramQRListener {
}
