/*
 * IM message that names the third-party cast monitor the cloud wants active.
 */
package com.hpplay.sdk.sink.bean.cloud;

public class ThirdPartyMonitorBean {
    public int type;
    public int status;

    @Override
    public String toString() {
        return "ThirdPartyMonitorBean{type=" + type + ", status=" + status + "}";
    }
}
