/*
 * IM stop-play message: allowcast 0 stops the media it names (media_code, media_seriescode,
 * media_cpcode) when that media is playing, with the reason to show.
 */
package com.hpplay.sdk.sink.bean.cloud;

public class CIBNHeatBean {
    public int allowcast = 1;
    public String reason;
    public String media_code;
    public String media_seriescode;
    public String media_cpcode;
}
