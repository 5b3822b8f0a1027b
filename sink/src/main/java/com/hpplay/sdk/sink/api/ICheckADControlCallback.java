/*
 * Integrator callback registered through OptionSetter.setFreeAdCallback. FreeAdRequest asks it,
 * when neither the integrator's option nor the server has decided, whether this device plays
 * without ads; the answer is the extend string FreeAdRequest.isFreeAd parses.
 */
package com.hpplay.sdk.sink.api;

public interface ICheckADControlCallback {
    String onCheckADControl(String uid, String deviceType);
}
