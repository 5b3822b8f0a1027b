/*
 * IM URL cast: the media url (URL-encoded), its id (uri), session (sid), sender (suid, app_id,
 * sdkv), start position (pos), request header, media type (mt: audio, video or photo)
 * and pass content (pc). With encrypt 1 the real message is the AES-encrypted sbody.
 */
package com.hpplay.sdk.sink.bean.cloud;

public class NetCastUrlBean {
    public String sid;
    public String suid;
    public String app_id;
    public String sdkv;
    public String uri;
    public String url;
    public String header;
    public String pos;
    public String mt;
    public String pc;
    public int encrypt;
    public String sbody;

    public boolean isEncrypt() {
        return encrypt == 1;
    }

    /**
     * The OutParameters mime type of mt: 101 audio, 103 photo, 102 video (also when missing).
     */
    public int convertMimeType() {
        if ("audio".equalsIgnoreCase(mt)) {
            return 101;
        }
        if ("photo".equalsIgnoreCase(mt)) {
            return 103;
        }
        return 102;
    }
}
