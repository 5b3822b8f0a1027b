/*
 * IM connect from a sender: its session (sid), uid (suid), user id (vuuid), name (sname, URL-
 * encoded), app (app_id, channel sc), hid (shid), device id (sdid), mac and an optional pass
 * message (sm).
 */
package com.hpplay.sdk.sink.bean.cloud;

public class NetCastUserBean {
    public String sid;
    public String suid;
    public String vuuid;
    public String sname;
    public String app_id;
    public String sc;
    public String shid;
    public String sdid;
    public String mac;
    public String sm;

    @Override
    public String toString() {
        return "NetCastUserBean{suid=" + suid + ", sid=" + sid + ", sname=" + sname + ", app_id=" + app_id + "}";
    }
}
