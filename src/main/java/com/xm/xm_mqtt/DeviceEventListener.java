package com.xm.xm_mqtt;

import com.xm.xm_mqtt.bean.XmExpands;

import org.json.JSONObject;

/**
 * Typed command API that XmMqttManager publishes through: each method sends one device property or
 * command, addressed by XmExpands, under the numeric code its caller passes first. It keeps every
 * MqttEventListener method and adds the ones MqttPublisher and XmMqttManager use beyond them.
 */
public interface DeviceEventListener extends MqttEventListener {
    void requestTimeSync(int id, XmExpands xmExpands);
    void sendDeviceAction(int id, XmExpands xmExpands, int value);
    void sendDeviceJson(int id, XmExpands xmExpands, JSONObject json);
    void keepAliveDevice(int id, XmExpands xmExpands, int type, int value);
    void sendDeviceVision(int id, XmExpands xmExpands, int mode, int value);
    void setDeviceAlertState(int id, XmExpands xmExpands, int onOff);
    void setDeviceAutoRespond(int id, XmExpands xmExpands, boolean isOpen, int mode, int delay, int duration, int count);
    void setDeviceCameraOn(int id, XmExpands xmExpands, boolean isOpen);
    void setDeviceDetectionType(int id, XmExpands xmExpands, int type);
    void setDeviceHdrOn(int id, XmExpands xmExpands, boolean isOpen);
    void setDeviceLed(int id, XmExpands xmExpands, int state);
    void setDeviceLogo(int id, XmExpands xmExpands, int mode);
    void setDeviceMicVol(int id, XmExpands xmExpands, boolean isOpen, int volume);
    void setDeviceMirrorMode(int id, XmExpands xmExpands, int mirrorIndicator);
    void setDeviceMotionDetection(int id, XmExpands xmExpands, int value);
    void setDevicePir(int id, XmExpands xmExpands, boolean onOff, int mode);
    void setDeviceRecordAudio(int id, XmExpands xmExpands, int mode);
    void setDeviceRecordWorkMode(int id, XmExpands xmExpands, int workMode, int type, int duration, int option);
    void setDeviceRingVol(int id, XmExpands xmExpands, int volume);
    void setDeviceRingtoneVolume(int id, XmExpands xmExpands, int volume);
    void setDeviceSenseArea(int id, XmExpands xmExpands, JSONObject area);
    void setDeviceVisionMode(int id, XmExpands xmExpands, int mode);
    void setDeviceZoneCtrl(int id, XmExpands xmExpands, int panNum, int tiltNum, String zoomEnable);
}
