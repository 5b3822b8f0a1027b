/*
 * An ad being shown, as ADRequest's show, end and url reports name it: id, type (1 picture,
 * 2 video), material url and md5.
 */
package com.hpplay.sdk.sink.business.ads.bean;

public class ADInfo {
    public String id;
    public int type;
    public String url;
    public String md5;
}
