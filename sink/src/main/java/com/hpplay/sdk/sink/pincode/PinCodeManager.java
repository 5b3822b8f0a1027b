/*
 * Pin-code manager, built by Session.getPinCodeManager only while Preference's pin-code mode is
 * not 0; it holds no state of its own.
 */
package com.hpplay.sdk.sink.pincode;

public class PinCodeManager {
}
