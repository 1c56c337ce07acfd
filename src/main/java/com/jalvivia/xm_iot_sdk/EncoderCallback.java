/*
 * Feeds encoded video frames into FLV data during a video call. Once a device id exists and
 * videoCall is set, each frame goes to the shared FLVPacker, which is created here if absent,
 * stamped with milliseconds since lastTime. onSuccess and onFail do nothing.
 */
package com.jalvivia.xm_iot_sdk;

import com.libyuv.util.YuvBean;
import com.tencent.iot.thirdparty.flv.FLVPacker;
import com.jalvivia.encode.IHanlderCallback;

public final class EncoderCallback implements IHanlderCallback {

    public final IotManager iotManager;

    public EncoderCallback(IotManager main) {
        iotManager = main;
    }

    @Override
    public void onSuccess(Object... objs) {

    }

    @Override
    public void onEncoder(YuvBean yuvBean, byte[] videoData, int width, long time) {
        if (iotManager.deviceId == null) {
            return;
        }

        long timeStamp = System.currentTimeMillis();
        if (iotManager.videoCall) {
            // The packer and lastTime are shared with AudioCallback, so whichever callback creates
            // the packer first sets the time base for both streams.
            if (iotManager.flvPacker == null) {
                SdkInitializer.ensureInitialized();
                iotManager.flvPacker = new FLVPacker(iotManager.eventListener, true, true);
                iotManager.lastTime = timeStamp;
            }
            int type = 1;
            iotManager.flvPacker.encodeFlv(videoData, type, timeStamp - iotManager.lastTime);
        }

    }

    @Override
    public void onFail(Object... objs) {

    }

}
