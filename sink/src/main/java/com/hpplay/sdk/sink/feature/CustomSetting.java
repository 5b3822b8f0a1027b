/*
 * Custom settings the host hands to Session.setCustomSetting: whether ads are shown, whether the
 * LAN detector runs after auth, and the directed-broadcast urls ZenlerenHttpServer serves (the
 * redirect target for a sender that scanned the QR code, and the page for a failed redirect).
 * The urls start empty rather than null, because the http server calls contains() on them.
 */
package com.hpplay.sdk.sink.feature;

public class CustomSetting {
    public String redirectUrl = "";
    public String errorUrl = "";
    public boolean adEnabled = true;
    public boolean lanDetectEnabled = false;

    public boolean isADEnabled() {
        return adEnabled;
    }

    public boolean isLanDetectEnabled() {
        return lanDetectEnabled;
    }
}
