/*
 * The description of one cast as it travels through the sink: which protocol and plugin brought
 * it (100 cloud, 103/104 mirror plugins), its cast type (1 URL, 2 mirror), media type (101 audio,
 * 102 video, 103 photo), the sender's identity, the URL and headers, the start position and the
 * stop reason. getKey() names the cast (session plus url id plus media type) in the maps that
 * track playback; clone() gives Session a private copy to merge later updates into.
 */
package com.hpplay.sdk.sink.protocol;

public class OutParameters implements Cloneable {
    public int protocol;
    public int plugin;
    public int castType;
    public int mimeType;
    public String sessionID;
    public String realSessionID;
    public String urlID;
    public String url;
    public byte[] header;
    public int position;
    public int stopReason;
    public int playerChoice;
    public boolean isAD;
    public String sourceUid;
    public String sourceID;
    public String sourceMac;
    public String sourceHID;
    public String sourceChannel;
    public String sourceSDKVersion;
    public String sourceAPPVersion;
    public int sourceDeviceType;

    /**
     * Empty while the cast has no session id; otherwise sessionID/urlID/mimeType, so two URLs of
     * one session, or the audio and video halves of one mirror session, are kept apart.
     */
    public String getKey() {
        if (sessionID == null || sessionID.isEmpty()) {
            return "";
        }
        return sessionID + "/" + (urlID == null ? "" : urlID) + "/" + mimeType;
    }

    @Override
    public OutParameters clone() {
        try {
            OutParameters out = (OutParameters) super.clone();
            if (header != null) {
                out.header = header.clone();
            }
            return out;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "OutParameters{key=" + getKey() + ", protocol=" + protocol + ", castType=" + castType
                + ", mimeType=" + mimeType + ", url=" + url + ", position=" + position + "}";
    }
}
