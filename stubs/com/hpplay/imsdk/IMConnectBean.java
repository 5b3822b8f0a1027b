/*
 * Stand-in for the IM SDK's login bean: what the IM client sends to the IM server when it
 * connects (the server address, the sink's uid, app id, SDK version, auth token and the sink's
 * capability JSON).
 */
package com.hpplay.imsdk;

public class IMConnectBean {
    public String imUrl;
    public String uid;
    public String appid;
    public int sdkVersion;
    public String token;
    public String capability;
}
