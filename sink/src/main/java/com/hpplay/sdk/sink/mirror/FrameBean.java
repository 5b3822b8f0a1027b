/*
 * One queued mirror video frame: the encoded bytes, its presentation time, a frame type (2 marks
 * a frame carrying its picture size) and, when known, the picture width and height.
 */
package com.hpplay.sdk.sink.mirror;

public class FrameBean {
    public byte[] frame;
    public long pts;
    public int frameType;
    public int width;
    public int height;
}
