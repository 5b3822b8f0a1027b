/*
 * Host listener for the cast QR code, kept in Session.qrListener.
 */
package com.hpplay.sdk.sink.api;

public interface IQRListener {
}
