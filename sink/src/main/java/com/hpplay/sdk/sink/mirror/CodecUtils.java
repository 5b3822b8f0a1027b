/*
 * H.264 Annex-B helpers for mirror frames: isHead tells whether a start code (00 00 01 or
 * 00 00 00 01) begins at an offset and how long it is; getFrameType gives the NAL unit type of
 * the first unit in a buffer (7 SPS, 8 PPS, 5 IDR, 1 non-IDR), or -1 when there is no start code.
 */
package com.hpplay.sdk.sink.mirror;

public class CodecUtils {

    /**
     * Returns 4 or 3 for a start code at offset i, otherwise -1.
     */
    public static int isHead(byte[] bytes, int i) {
        if (bytes == null || i < 0) {
            return -1;
        }
        if (i + 3 < bytes.length && bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 0 && bytes[i + 3] == 1) {
            return 4;
        }
        if (i + 2 < bytes.length && bytes[i] == 0 && bytes[i + 1] == 0 && bytes[i + 2] == 1) {
            return 3;
        }
        return -1;
    }

    public static int getFrameType(byte[] bytes) {
        if (bytes == null) {
            return -1;
        }
        for (int i = 0; i < bytes.length; i++) {
            int head = isHead(bytes, i);
            if (head > 0) {
                int index = i + head;
                return index < bytes.length ? bytes[index] & 0x1F : -1;
            }
        }
        return -1;
    }
}
