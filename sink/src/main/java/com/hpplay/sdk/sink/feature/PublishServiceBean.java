/*
 * What the sink hands to the host's IPublishServiceInfoCallback when its service is (re)published:
 * the device code the cloud assigned and the receiver's name.
 */
package com.hpplay.sdk.sink.feature;

public class PublishServiceBean {
    public String deviceCode;
    public String deviceName;

    @Override
    public String toString() {
        return "PublishServiceBean{deviceCode=" + deviceCode + ", deviceName=" + deviceName + "}";
    }
}
