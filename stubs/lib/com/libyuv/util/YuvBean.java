/*
 * Replacement for YuvBean of the libyuv Java wrapper (not served): one frame's size and buffers.
 */
package com.libyuv.util;

public class YuvBean {
    public int width;
    public int height;
    public byte[] yuv_i420;
    public byte[] yuv_nv21;
}
