/*
 * IM play control command for one cast (sid, uri): st is the command number (1 play, 2 pause,
 * 3 stop, 4 seek to seekto, 5 set volume vt, 6 volume up, 7 volume down).
 */
package com.hpplay.sdk.sink.bean.cloud;

public class NetCastCommandBean {
    public String sid;
    public String uri;
    public String st;
    public String seekto;
    public String vt;
}
