/*
 * What a caller asks an ad for: the ad position and request id, the cast it is for (uri, url,
 * sessionId) and the source app's identifiers that ADRequest puts into the signed query.
 */
package com.hpplay.sdk.sink.bean;

public class ADRequestBean {
    public String adPosition;
    public String requestId;
    public String sourceUA;
    public String sourceAndroidID;
    public String sourceUid;
    public String cAppId;
    public String idfa;
    public String imei;
    public String m_mac;
    public String sessionId;
    public String uri;
    public String url;
    public String sceneVid;
    public String sceneSid;
    public String tvhid;
    public String itvCid;
    public int tryCount;
}
