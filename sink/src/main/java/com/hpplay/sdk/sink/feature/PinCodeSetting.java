/*
 * Pin code settings the host hands to Session.setPinCodeSetting; Session only stores it and
 * returns it from getPinCodeSetting.
 */
package com.hpplay.sdk.sink.feature;

public class PinCodeSetting {
}
