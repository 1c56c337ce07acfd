/*
 * Turns recorded audio chunks into FLV data. While the IotManager's recorder is running and a
 * device id is set, each chunk goes to the shared FLVPacker, which is created here if absent, with
 * a timestamp in milliseconds since lastTime. onStop releases that packer and clears the field, so
 * the next recording builds a fresh one with a new zero time base.
 */
package com.jalvivia.xm_iot_sdk;

import com.tencent.iot.thirdparty.flv.FLVPacker;
import com.jalvivia.xm_audio.listener.RecordCallback;

public final class AudioCallback implements RecordCallback {

    public final IotManager iotManager;

    public AudioCallback(IotManager main) {
        iotManager = main;
    }

    @Override
    public void onCallbackRecordAudio(byte[] audioData) {
        // Chunks that arrive when no recorder exists, or after it has stopped, are dropped.
        if (iotManager.audioRecordManager != null && iotManager.audioRecordManager.isRecording()) {
            if (iotManager.deviceId != null) {
                if (iotManager.flvPacker == null) {
                    SdkInitializer.ensureInitialized();
                    iotManager.flvPacker = new FLVPacker(iotManager.eventListener, true, iotManager.videoCall);
                    iotManager.lastTime = System.currentTimeMillis();
                }
                iotManager.log("encodeFlv:" + audioData.length);
                iotManager.flvPacker.encodeFlv(audioData, 0, System.currentTimeMillis() - iotManager.lastTime);
            }
        }

    }

    @Override
    public void onStart() {
        iotManager.log("callback: audio start ");
    }

    @Override
    public void onStop() {
        iotManager.log("audio onStop");
        if (iotManager.flvPacker != null) {
            iotManager.log("onFLV:release 1");
            iotManager.flvPacker.release();
            iotManager.flvPacker = null;
        }

    }
}
