/*
 * Implements FrameSink as a plain holder of the IotManager, a YuvBean and a rotated byte array.
 */
package com.jalvivia.xm_iot_sdk;

import com.libyuv.util.YuvBean;

public final class YuvFrameHolder implements FrameSink {


    public final IotManager manager;

    public YuvBean yuvBean;

    public byte[] rotatedData;

    public YuvFrameHolder(IotManager main) {
        manager = main;
    }

}
