/*
 * Host callback registered through OptionSetter.setDingServerCallback (option 85): DingEntrance
 * forwards the ding mirror plugin's server start, failure and stop to it.
 */
package com.hpplay.sdk.sink.feature;

public interface IDingServerCallback {
    void onServerStart();

    void onServerError(int error);

    void onServerStop();
}
