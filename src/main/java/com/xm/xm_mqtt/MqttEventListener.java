package com.xm.xm_mqtt;

import com.xm.xm_mqtt.bean.MqttLogcatBean;
import com.xm.xm_mqtt.bean.PirRadarParams;
import com.xm.xm_mqtt.bean.XmExpands;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callback contract for MQTT events. There are no default methods, so every implementer must
 * provide every method, and any method added here breaks existing implementers.
 */
public interface MqttEventListener {
    void setDeviceTonesType(int id, XmExpands xmExpands, int value);
    void setDeviceLightStatus(int id, XmExpands xmExpands, int duration);
    void setDeviceForceAlert(int id, XmExpands xmExpands, int flag);
    void setDeviceNotificationMode(int id, XmExpands xmExpands, int flag);
    void setDeviceNightVisionMode(int id, XmExpands xmExpands, int flag);
    void sendActivityReady(int cmd);
    void sendDeviceReboot(int id, XmExpands xmExpands);
    /**
     * The XmExpands argument is named reason, text, threshold, data, params, message or payload in
     * some callbacks. It is still the same type, in the same second position as elsewhere.
     */
    void onDeviceStatus(int status, XmExpands reason, int errorCode);
    void sendDeviceValue(int value, XmExpands xmExpands, int first, int second);
    void onDeviceRange(int min, XmExpands data, int max, int start, int end, int step);
    void setDeviceTextInfo(int flag, XmExpands text, int code, int value, String message);
    void sendDeviceBuzzerSwitch(int duration, XmExpands threshold, int id, long timestamp, int index);
    void setDeviceTimeLapse(int range, XmExpands xmExpands, long value, long timeout, long flags, long interval);
    void setDevicePirRadar(int enabled, XmExpands params, PirRadarParams radarParams);
    void sendDeviceChannelString(int code, XmExpands message, String details);
    void setDeviceActivityZoneList(int type, XmExpands payload, JSONArray array);
    void sendDeviceChannelJson(int type, XmExpands payload, JSONObject json);
    void onDeviceToggle(int index, XmExpands xmExpands, boolean state);
    void onDeviceToggleIndexed(int index, XmExpands xmExpands, boolean state, int flag);
    void setDeviceScreenParams(int index, XmExpands xmExpands, boolean state, int start, int end);
    void onDeviceToggleDetail(int index, XmExpands xmExpands, boolean state, int code, int errCode, int flag, int detail);
    /**
     * These callbacks take no XmExpands argument.
     */
    void sendActivityPoint(int cmd, String url, int action, String title);
    void sendLogcatReport(int logLevel, String tag, MqttLogcatBean bean);
    /**
     * Here XmExpands comes first rather than second, so the argument order differs from the device
     * callbacks.
     */
    void sendAppControl(XmExpands xmExpands, int requestId, JSONObject jsonObject);
    void sendAppAction(XmExpands xmExpands, String tag, int requestId, JSONObject jsonObject);
    void sendDeviceCheckOta(int id, XmExpands xmExpands);
    void setDeviceLedStatus(int id, XmExpands xmExpands, int index);
    void clearDeviceRange(int id, XmExpands xmExpands, int start, int end);
    void setDeviceSceneMode(int id, XmExpands xmExpands, JSONArray array);
    void setDevicePrivacyArea(int id, XmExpands xmExpands, JSONObject json);
    void clearDeviceFlag(int id, XmExpands xmExpands, boolean flag);
    void clearDeviceFlagIndexed(int id, XmExpands xmExpands, boolean flag, int index);
    void sendDeviceReset(int id, XmExpands xmExpands);
    void sendDeviceCurrentStreamQuality(int id, XmExpands xmExpands, int index);
    void sendDeviceVisualSwitch(int id, XmExpands xmExpands, int range, int size);
    void resetDeviceJson(int id, XmExpands xmExpands, JSONObject json);
    void setDeviceAlertType(int id, XmExpands xmExpands, int code);
    void sendDeviceAppRecordVideo(int id, XmExpands xmExpands, int optionId);
    void muteDevice(int id, XmExpands xmExpands, int optionId);
    void setDeviceVideoQuality(int id, XmExpands xmExpands, int optionId);
    void lockDevice(int id, XmExpands xmExpands, int optionId);
    void sendDeviceFormatSdCard(int id, XmExpands xmExpands, int optionId);
    void setDeviceSpeakerVol(int id, XmExpands xmExpands, int optionId);
    void sendDeviceQuickReply(int id, XmExpands xmExpands, int optionId);
    void setDeviceSpotlightType(int id, XmExpands xmExpands, int optionId);
    void disarmDevice(int id, XmExpands xmExpands, int optionId);
    void startDeviceScan(int id, XmExpands xmExpands, int optionId);
    void setDeviceMirrorModeEnum(int id, XmExpands xmExpands, int optionId);
    void rebootDevice(int id, XmExpands xmExpands, int optionId);
    void updateDeviceFirmware(int id, XmExpands xmExpands, int optionId);
    void setDeviceMicStatus(int id, XmExpands xmExpands, int optionId);
    void queryDeviceConfig(int id, XmExpands xmExpands, int optionId);
    void syncDeviceTime(int id, XmExpands xmExpands, int optionId);
    void calibrateDevice(int id, XmExpands xmExpands, int optionId);
    void setDevicePackageDetectionSwitch(int id, XmExpands xmExpands, int optionId);
    void sendDeviceMicStatus(int id, XmExpands xmExpands, int optionId);
    void sendDeviceStreamQuality(int id, XmExpands xmExpands, int optionId);
    void setDeviceSpotlightBrightness(int id, XmExpands xmExpands, int optionId);
    void setDeviceChargeMode(int id, XmExpands xmExpands, int optionId);
}
