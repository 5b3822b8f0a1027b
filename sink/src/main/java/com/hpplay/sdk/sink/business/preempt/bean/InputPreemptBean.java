/*
 * A new cast source offered to the preempt check: its protocol and device type, identity (hid,
 * mac or idfa for device type 101, name) and the source uids it casts under.
 */
package com.hpplay.sdk.sink.business.preempt.bean;

import java.util.ArrayList;
import java.util.List;

public class InputPreemptBean {
    public final int protocol;
    public final int deviceType;
    public String hid;
    public String mac;
    public String idfa;
    public String name;
    public final List<String> uids = new ArrayList<>();

    public InputPreemptBean(int protocol, int deviceType) {
        this.protocol = protocol;
        this.deviceType = deviceType;
    }

    public void addUid(String uid) {
        uids.add(uid);
    }
}
