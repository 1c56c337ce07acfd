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
    void startRecording(int id, XmExpands xmExpands, int value);
    void stopRecording(int id, XmExpands xmExpands, int duration);
    void pauseRecording(int id, XmExpands xmExpands, int flag);
    void resumeRecording(int id, XmExpands xmExpands, int flag);
    void saveRecording(int id, XmExpands xmExpands, int flag);
    void onConnectionState(int cmd);
    void onDeviceAttached(int id, XmExpands xmExpands);
    /**
     * The XmExpands argument is named reason, text, threshold, data, params, message or payload in
     * some callbacks. It is still the same type, in the same second position as elsewhere.
     */
    void onDeviceStatus(int status, XmExpands reason, int errorCode);
    void onDeviceValue(int value, XmExpands xmExpands, int first, int second);
    void onDeviceRange(int min, XmExpands data, int max, int start, int end, int step);
    void onDeviceText(int flag, XmExpands text, int code, int value, String message);
    void onDeviceTimed(int duration, XmExpands threshold, int id, long timestamp, int index);
    void onDeviceWindow(int range, XmExpands xmExpands, long value, long timeout, long flags, long interval);
    void onRadarParams(int enabled, XmExpands params, PirRadarParams radarParams);
    void onDeviceMessage(int code, XmExpands message, String details);
    void onDeviceListResult(int type, XmExpands payload, JSONArray array);
    void onDeviceJsonResult(int type, XmExpands payload, JSONObject json);
    void onDeviceToggle(int index, XmExpands xmExpands, boolean state);
    void onDeviceToggleIndexed(int index, XmExpands xmExpands, boolean state, int flag);
    void onDeviceToggleRange(int index, XmExpands xmExpands, boolean state, int start, int end);
    void onDeviceToggleDetail(int index, XmExpands xmExpands, boolean state, int code, int errCode, int flag, int detail);
    /**
     * These callbacks take no XmExpands argument.
     */
    void onRemoteMessage(int cmd, String url, int action, String title);
    void onLogcatReport(int logLevel, String tag, MqttLogcatBean bean);
    /**
     * Here XmExpands comes first rather than second, so the argument order differs from the device
     * callbacks.
     */
    void onExpandsJson(XmExpands xmExpands, int requestId, JSONObject jsonObject);
    void onExpandsNamedJson(XmExpands xmExpands, String tag, int requestId, JSONObject jsonObject);
    void clearDeviceState(int id, XmExpands xmExpands);
    void clearDeviceIndex(int id, XmExpands xmExpands, int index);
    void clearDeviceRange(int id, XmExpands xmExpands, int start, int end);
    void clearDeviceList(int id, XmExpands xmExpands, JSONArray array);
    void clearDeviceJson(int id, XmExpands xmExpands, JSONObject json);
    void clearDeviceFlag(int id, XmExpands xmExpands, boolean flag);
    void clearDeviceFlagIndexed(int id, XmExpands xmExpands, boolean flag, int index);
    void resetDevice(int id, XmExpands xmExpands);
    void resetDeviceIndex(int id, XmExpands xmExpands, int index);
    void resetDeviceRange(int id, XmExpands xmExpands, int range, int size);
    void resetDeviceJson(int id, XmExpands xmExpands, JSONObject json);
    void pauseDevice(int id, XmExpands xmExpands, int code);
    void resumeDevice(int id, XmExpands xmExpands, int optionId);
    void muteDevice(int id, XmExpands xmExpands, int optionId);
    void unmuteDevice(int id, XmExpands xmExpands, int optionId);
    void lockDevice(int id, XmExpands xmExpands, int optionId);
    void unlockDevice(int id, XmExpands xmExpands, int optionId);
    void enableDevice(int id, XmExpands xmExpands, int optionId);
    void disableDevice(int id, XmExpands xmExpands, int optionId);
    void armDevice(int id, XmExpands xmExpands, int optionId);
    void disarmDevice(int id, XmExpands xmExpands, int optionId);
    void startDeviceScan(int id, XmExpands xmExpands, int optionId);
    void stopDeviceScan(int id, XmExpands xmExpands, int optionId);
    void rebootDevice(int id, XmExpands xmExpands, int optionId);
    void updateDeviceFirmware(int id, XmExpands xmExpands, int optionId);
    void queryDeviceStatus(int id, XmExpands xmExpands, int optionId);
    void queryDeviceConfig(int id, XmExpands xmExpands, int optionId);
    void syncDeviceTime(int id, XmExpands xmExpands, int optionId);
    void calibrateDevice(int id, XmExpands xmExpands, int optionId);
    void selfTestDevice(int id, XmExpands xmExpands, int optionId);
    void requestDeviceLog(int id, XmExpands xmExpands, int optionId);
    void clearDeviceLog(int id, XmExpands xmExpands, int optionId);
    void pollDevice(int id, XmExpands xmExpands, int optionId);
    void cancelDeviceTask(int id, XmExpands xmExpands, int optionId);
}
