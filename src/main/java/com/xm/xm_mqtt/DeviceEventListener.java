package com.xm.xm_mqtt;

import com.xm.xm_mqtt.bean.XmExpands;

import org.json.JSONObject;

/**
 * Typed command API that XmMqttManager publishes through: each method sends one device property or
 * command, addressed by XmExpands, under the numeric code its caller passes first. It keeps every
 * MqttEventListener method and adds the ones MqttPublisher and XmMqttManager use beyond them.
 */
public interface DeviceEventListener extends MqttEventListener {
    void requestTimeSync(int cmd, XmExpands expands);
    void sendDeviceAction(int cmd, XmExpands expands, int value);
    void sendDeviceJson(int cmd, XmExpands expands, JSONObject payload);
    void keepAliveDevice(int cmd, XmExpands expands, int type, int value);
    void sendDeviceVision(int cmd, XmExpands expands, int mode, int value);
    void setDeviceAlertState(int cmd, XmExpands expands, int onOff);
    void setDeviceAutoRespond(int cmd, XmExpands expands, boolean isOpen, int mode, int delay, int duration, int count);
    void setDeviceCameraOn(int cmd, XmExpands expands, boolean isOpen);
    void setDeviceDetectionType(int cmd, XmExpands expands, int type);
    void setDeviceHdrOn(int cmd, XmExpands expands, boolean isOpen);
    void setDeviceLed(int cmd, XmExpands expands, int state);
    void setDeviceLogo(int cmd, XmExpands expands, int mode);
    void setDeviceMicVol(int cmd, XmExpands expands, boolean isOpen, int volume);
    void setDeviceMirrorMode(int cmd, XmExpands expands, int mirrorIndicator);
    void setDeviceMotionDetection(int cmd, XmExpands expands, int value);
    void setDevicePir(int cmd, XmExpands expands, boolean onOff, int mode);
    void setDeviceRecordAudio(int cmd, XmExpands expands, int mode);
    void setDeviceRecordWorkMode(int cmd, XmExpands expands, int workMode, int type, int duration, int option);
    void setDeviceRingVol(int cmd, XmExpands expands, int volume);
    void setDeviceRingtoneVolume(int cmd, XmExpands expands, int volume);
    void setDeviceSenseArea(int cmd, XmExpands expands, JSONObject area);
    void setDeviceVisionMode(int cmd, XmExpands expands, int mode);
    void setDeviceZoneCtrl(int cmd, XmExpands expands, int panNum, int tiltNum, String zoomEnable);
}
