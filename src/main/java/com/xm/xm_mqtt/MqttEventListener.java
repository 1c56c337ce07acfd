/*
 * Declares the callback contract through which decoded device and app commands are handed to an
 * implementer, one method per command kind. Most methods take the numeric cmd first and an
 * XmExpands second, then the command's own typed values: ints, longs, booleans, strings, org.json
 * arrays or objects, or a PirRadarParams bean. A few methods break that shape, as noted on them.
 * The interface holds no state and sets no call order; any ordering comes from whoever invokes it.
 */
package com.xm.xm_mqtt;

import com.xm.xm_mqtt.bean.MqttLogcatBean;
import com.xm.xm_mqtt.bean.PirRadarParams;
import com.xm.xm_mqtt.bean.XmExpands;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementations must supply every one of these methods, since none has a default body, so adding
 * a method here breaks each existing implementer until it is updated.
 */
public interface MqttEventListener {
    void setDeviceTonesType(int cmd, XmExpands expands, int toneIndex);
    void setDeviceLightStatus(int cmd, XmExpands expands, int lightStatus);
    void setDeviceForceAlert(int cmd, XmExpands expands, int forceAlert);
    void setDeviceNotificationMode(int cmd, XmExpands expands, int notificationMode);
    void setDeviceNightVisionMode(int cmd, XmExpands expands, int nightVisionMode);
    /**
     * Carries only the cmd, with no XmExpands and no payload.
     */
    void sendActivityReady(int cmd);
    void sendDeviceReboot(int cmd, XmExpands expands);
    /**
     * The XmExpands argument is named expands in these callbacks too. It is still the same type,
     * in the same second position as elsewhere.
     */
    void onDeviceStatus(int cmd, XmExpands expands, int status);
    void sendDeviceValue(int cmd, XmExpands expands, int mirrorMode, int enabled);
    void onDeviceRange(int cmd, XmExpands expands, int value1, int downloadSize, int thumbSize, int value4);
    void setDeviceTextInfo(int cmd, XmExpands expands, int scriptId, int formatType, String text);
    void sendDeviceBuzzerSwitch(int cmd, XmExpands expands, int state, long delay, int period);
    /**
     * All four time and size values are long here, unlike onDeviceRange, where downloadSize and
     * thumbSize arrive as int.
     */
    void setDeviceTimeLapse(int cmd, XmExpands expands, long startTime, long endTime, long thumbSize, long downloadSize);
    void setDevicePirRadar(int cmd, XmExpands expands, PirRadarParams params);
    void sendDeviceChannelString(int cmd, XmExpands expands, String message);
    /**
     * zoneList, like sceneModes further down, arrives as a raw org.json JSONArray, so the
     * implementer parses its elements itself.
     */
    void setDeviceActivityZoneList(int cmd, XmExpands expands, JSONArray zoneList);
    void sendDeviceChannelJson(int cmd, XmExpands expands, JSONObject payload);
    void onDeviceToggle(int cmd, XmExpands expands, boolean enabled);
    void onDeviceToggleIndexed(int cmd, XmExpands expands, boolean enabled, int sensitivity);
    void setDeviceScreenParams(int cmd, XmExpands expands, boolean enabled, int mirrorMode, int direction);
    void onDeviceToggleDetail(int cmd, XmExpands expands, boolean enabled, int status, int cycle, int interval, int actorId);
    /**
     * Takes no XmExpands; the cmd is followed directly by a url, an action code and a title.
     */
    void sendActivityPoint(int cmd, String url, int action, String title);
    /**
     * Starts with a mode instead of a cmd and has no XmExpands; the log content travels in the
     * MqttLogcatBean.
     */
    void sendLogcatReport(int mode, String tag, MqttLogcatBean logcatBean);
    /**
     * Argument order differs here: XmExpands comes first and cmd second, so a call written in the
     * usual (cmd, expands) order will not compile against this signature.
     */
    void sendAppControl(XmExpands expands, int cmd, JSONObject payload);
    /**
     * Also puts XmExpands first, then an action name string, then cmd and the JSON payload.
     */
    void sendAppAction(XmExpands expands, String actionName, int cmd, JSONObject payload);
    void sendDeviceCheckOta(int cmd, XmExpands expands);
    void setDeviceLedStatus(int cmd, XmExpands expands, int ledStatus);
    void clearDeviceRange(int cmd, XmExpands expands, int alertType, int forceAlert);
    void setDeviceSceneMode(int cmd, XmExpands expands, JSONArray sceneModes);
    void setDevicePrivacyArea(int cmd, XmExpands expands, JSONObject area);
    void clearDeviceFlag(int cmd, XmExpands expands, boolean flag);
    void clearDeviceFlagIndexed(int cmd, XmExpands expands, boolean flag, int index);
    void sendDeviceReset(int cmd, XmExpands expands);
    void sendDeviceCurrentStreamQuality(int cmd, XmExpands expands, int quality);
    void sendDeviceVisualSwitch(int cmd, XmExpands expands, int alertType, int forceAlert);
    void resetDeviceJson(int cmd, XmExpands expands, JSONObject payload);
    void setDeviceAlertType(int cmd, XmExpands expands, int alertType);
    void sendDeviceAppRecordVideo(int cmd, XmExpands expands, int action);
    void muteDevice(int cmd, XmExpands expands, int ledStatus);
    void setDeviceVideoQuality(int cmd, XmExpands expands, int videoQuality);
    void lockDevice(int cmd, XmExpands expands, int lockType);
    void sendDeviceFormatSdCard(int cmd, XmExpands expands, int state);
    void setDeviceSpeakerVol(int cmd, XmExpands expands, int volume);
    void sendDeviceQuickReply(int cmd, XmExpands expands, int quickId);
    void setDeviceSpotlightType(int cmd, XmExpands expands, int spotlightType);
    void disarmDevice(int cmd, XmExpands expands, int disarmType);
    void startDeviceScan(int cmd, XmExpands expands, int scanMode);
    void setDeviceMirrorModeEnum(int cmd, XmExpands expands, int mirrorMode);
    void rebootDevice(int cmd, XmExpands expands, int rebootType);
    void updateDeviceFirmware(int cmd, XmExpands expands, int updateType);
    void setDeviceMicStatus(int cmd, XmExpands expands, int micStatus);
    void queryDeviceConfig(int cmd, XmExpands expands, int configType);
    void syncDeviceTime(int cmd, XmExpands expands, int timestamp);
    void calibrateDevice(int cmd, XmExpands expands, int calibrateType);
    void setDevicePackageDetectionSwitch(int cmd, XmExpands expands, int detectionSwitch);
    void sendDeviceMicStatus(int cmd, XmExpands expands, int state);
    void sendDeviceStreamQuality(int cmd, XmExpands expands, int quality);
    void setDeviceSpotlightBrightness(int cmd, XmExpands expands, int brightness);
    void setDeviceChargeMode(int cmd, XmExpands expands, int chargeMode);
}
