/*
 * Contract for device commands addressed the older way. Most methods take a product id and a
 * device serial number plus the setting's values. sendArbitraryMessage targets a raw topic,
 * sendMqttMessage only a product id, sendBleLogcatExp an action and a serial, and the two wake-up
 * methods an XmWakeBean. XmMqttManager holds one implementation and routes through it its
 * deprecated product-id/serial overloads, the arbitrary and raw MQTT sends, BLE log reports and
 * wake-ups.
 */
package com.xm.xm_mqtt;

import com.xm.xm_mqtt.bean.XmWakeBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends device messages addressed by product id and device serial number.
 */
public interface LegacyMqttSender {
    void setHdrOn(String productId, String deviceSn, boolean isOpen);

    void setCameraOn(String productId, String deviceSn, boolean isOpen);

    void setDetectionType(String productId, String deviceSn, int type);

    void setMicVol(String productId, String deviceSn, boolean isOpen, int volume);

    void setLightStatusProc(String productId, String deviceSn, boolean isOn);

    void setLogoOn(String productId, String deviceSn, boolean isOpen);

    void setPirProc(String productId, String deviceSn, boolean onOff, int mode);

    void setRecordAudioSwiProc(String productId, String deviceSn, int mode);

    void setRecordWorkMode(String productId, String deviceSn, int workMode, int type, int duration);

    void setRingVolProc(String productId, String deviceSn, int volume);

    void setSceneMode(String productId, String deviceSn, int type, int interTime, int videoTime, int photoNum, int pictureInterval);

    void setSpeakerVolProc(String productId, String deviceSn, int volume);

    void setMirrorModeProc(String productId, String deviceSn, int mirrorIndicator);

    void setVision(String productId, String deviceSn, int type);

    /**
     * zoomEnable is a String, unlike the int and boolean values taken by the other setters.
     */
    void setZoneCtrl(String productId, String deviceSn, int panNum, int tiltNum, String zoomEnable);

    void setMotionDetectionSwitch(String productId, String deviceSn, int value);

    void setScreenParams(String productId, String deviceSn, boolean isOpen, int mirrorModel, int direction);

    void setAutoRespond(String productId, String deviceSn, boolean isOpen, int mode, int delay, int duration, int count);

    void sendDeleteDevice(String productId, String deviceSn);

    void sendFormatSdCard(String productId, String deviceSn, int state);

    void sendQuickReply(String productId, String deviceSn, int state);

    void sendOtaUpdate(String productId, String deviceSn);

    void sendRestartDevice(String productId, String deviceSn);

    void sendDdLed(String productId, String deviceSn, int state);

    void sendDdAlertState(String productId, String deviceSn, int onOff);

    void sendDdRingtoneVolume(String productId, String deviceSn, int volume);

    void sendDdTonesType(String productId, String deviceSn, int toneIndex);

    void setSenseArea(String productId, String deviceSn, JSONArray list);

    void sendChannelString(String productId, String deviceSn, JSONObject jsonObject);

    /**
     * The only method addressed by topic rather than product id, so the caller chooses the
     * destination directly.
     */
    void sendArbitraryMessage(String topic, JSONObject msg);

    void sendMqttMessage(String productId, JSONObject dataTransMsg);

    void sendBleLogcatDev(String productId, String deviceSn);

    /**
     * XmMqttManager.sendBleLogcatExp is the caller here; it fixes the action and builds both JSON
     * objects.
     */
    void sendBleLogcatExp(String action, String deviceSn, JSONObject jsonObject, JSONObject extra);

    void sendWakeUp(XmWakeBean xmWakeBean);

    /**
     * Same bean as sendWakeUp plus an extra mode value; XmMqttManager.sendWakeUp(bean, mode)
     * forwards here.
     */
    void sendWakeUpWithMode(XmWakeBean xmWakeBean,int mode);
}
