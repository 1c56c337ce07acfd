/*
 * Replacement for FLVListener of the IoT video SDK's FLV muxer (not served): receives each piece of
 * FLV output from FLVPacker.
 */
package com.tencent.iot.thirdparty.flv;

public interface FLVListener {
    void onFLV(byte[] data);
}
