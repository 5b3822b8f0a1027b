/*
 * IM cast control message: allowcast 0 forbids casting, with the reason to show.
 */
package com.hpplay.sdk.sink.bean.cloud;

public class NetCastControlBean {
    public int allowcast = 1;
    public String reason;
}
