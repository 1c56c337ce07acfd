/*
 * Sends each finished FLV chunk over the peer-to-peer link through XP2P.dataSend for the current
 * deviceId, but only while a device id and a packer exist and the data is non-null.
 */
package com.jalvivia.xm_iot_sdk;

import com.tencent.iot.thirdparty.flv.FLVListener;
import com.tencent.xnet.XP2P;

public final class FlvSendListener implements FLVListener {

    public final IotManager iotManager;

    public FlvSendListener(IotManager main) {
        iotManager = main;
    }

    @Override
    public void onFLV(byte[] data) {
        if (iotManager.deviceId != null && iotManager.flvPacker != null && data != null) {
            iotManager.log("onFLV send:" + data.length);
            XP2P.dataSend(iotManager.deviceId, data, data.length);
        }
    }
}
