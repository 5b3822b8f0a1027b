/*
 * IM VIP auth message: the member uuid it is meant for and its type (3 = logged out elsewhere).
 */
package com.hpplay.sdk.sink.bean.cloud;

public class NetVipAuth {
    public String uuid;
    public int type;
}
