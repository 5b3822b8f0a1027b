/*
 * Player info a sender passed for one cast (pass message): the sender's user id and session
 * (vuuid, vsession, tid) and the media it plays (mediaCode, series mediaScode, provider
 * mediaCpcode).
 */
package com.hpplay.sdk.sink.pass.bean;

public class PlayerInfoBean {
    public String vuuid;
    public String vsession;
    public String tid;
    public String mediaCode;
    public String mediaScode;
    public String mediaCpcode;
}
