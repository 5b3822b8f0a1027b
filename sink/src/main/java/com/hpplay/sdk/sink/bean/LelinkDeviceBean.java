/*
 * A device entry of Session's zenlerenDeviceMap (devices seen by the sink, keyed by id).
 */
package com.hpplay.sdk.sink.bean;

public class LelinkDeviceBean {
}
