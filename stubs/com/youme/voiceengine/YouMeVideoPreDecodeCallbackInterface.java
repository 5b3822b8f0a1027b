/*
 * Stand-in for the voice engine's encoded-video callback: one call per received frame, before
 * any decoding, tagged with the sending user.
 */
package com.youme.voiceengine;

public interface YouMeVideoPreDecodeCallbackInterface {
    void onVideoPreDecode(String userID, byte[] buffer, int length, long ts, int format);
}
