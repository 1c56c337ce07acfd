/*
 * Converts device-control calls into JSON messages and publishes them on the configured publish
 * topic through the XmMqttClient singleton. That singleton also supplies the settings, the seq
 * counter, the handler and the pending-request map. Single-value setters go through sendField into
 * a property envelope built by buildEnvelope. Action-style calls use buildRequest with an action
 * id, and channel, reply and log messages have their own shapes. Every path ends in publish2,
 * which writes the seq into the message, publishes only while connected, schedules a per-seq
 * timeout for cmd > 0, and reports a result code through notifySendResult.
 */
package com.xm.xm_mqtt;

import android.text.TextUtils;

import com.xm.xm_mqtt.bean.MqttLogcatBean;
import com.xm.xm_mqtt.bean.PirRadarParams;
import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.bean.XmMqttSetting;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttPublisher implements DeviceEventListener {

    /**
     * Expands used by the activity messages, whose callers supply none. It is only handed to
     * publish2, where a positive timeout on it would set the wait for a reply in place of the
     * configured outTime.
     */
    private XmExpands defaultExpands = new XmExpands();

    // ========== DeviceEventListener 接口方法实现 ==========

    @Override
    public void setDeviceTonesType(int cmd, XmExpands expands, int toneIndex) {
        // Like most single-value setters below, this publishes one property message whose payload
        // is {tonesTypeKey: toneIndex}. publish2 uses cmd to tag the log, the timeout task and the
        // send result.
        sendField(expands, cmd, MqttConstants.PropertyKeys.tonesTypeKey, toneIndex);
    }

    @Override
    public void setDeviceLightStatus(int cmd, XmExpands expands, int lightStatus) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.lightStatusKey, lightStatus);
    }

    @Override
    public void setDeviceForceAlert(int cmd, XmExpands expands, int forceAlert) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.forceAlertKey, forceAlert);
    }

    @Override
    public void setDeviceNotificationMode(int cmd, XmExpands expands, int notificationMode) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.notificationModeKey, notificationMode);
    }

    @Override
    public void setDeviceNightVisionMode(int cmd, XmExpands expands, int nightVisionMode) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.nightVisionModeKey, nightVisionMode);
    }

    @Override
    public void sendDeviceValue(int cmd, XmExpands expands, int mirrorMode, int enabled) {
        // Unlike the property setters, both values sit flat in the payload of an action request
        // with method requestType and action id deviceValueAction. For example, mirrorMode 2 and
        // enabled 1 give payload {mirrorModeKey: 2, modeEnabledKey: 1}.
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.mirrorModeKey, mirrorMode);
            content.put(MqttConstants.PropertyKeys.modeEnabledKey, enabled);
            JSONObject request = buildRequest(MqttConstants.PropertyKeys.deviceValueAction, expands, content);
            publish2(cmd, getSetting().getPublish(), request, nextSeq() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearDeviceFlag(int cmd, XmExpands expands, boolean flag) {
        // The boolean is sent as an integer: true becomes 1 and false becomes 0.
        sendField(expands, cmd, MqttConstants.PropertyKeys.flagKey, flag ? 1 : 0);
    }

    @Override
    public void sendDeviceReset(int cmd, XmExpands expands) {
        JSONObject content = new JSONObject();
        try {
            // The reset is an action request whose payload carries a fixed action value of 1.
            // publishTo draws the seq, so the result matches calling publish2 with nextSeqId
            // directly, as other action methods do.
            content.put(MqttConstants.PropertyKeys.actionKey, 1);
            JSONObject request = buildRequest(MqttConstants.PropertyKeys.resetValue, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceAlertType(int cmd, XmExpands expands, int alertType) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.alertTypeKey, alertType);
    }

    @Override
    public void sendDeviceAppRecordVideo(int cmd, XmExpands expands, int action) {
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.actionKey, action);
            JSONObject request = buildRequest(MqttConstants.ActionNames.appRecordVideoValue, expands, content);
            // The seq is taken straight from nextSeqId, the same counter that nextSeq and
            // publishTo read, so it shares one sequence with every other message.
            publish2(cmd, getSetting().getPublish(), request, XmMqttClient.getInstance().nextSeqId() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void muteDevice(int cmd, XmExpands expands, int ledStatus) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.ledStatusKey, ledStatus);
    }

    @Override
    public void setDeviceVideoQuality(int cmd, XmExpands expands, int videoQuality) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.videoQualityKey, videoQuality);
    }

    @Override
    public void lockDevice(int cmd, XmExpands expands, int lockType) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.lockKey, lockType);
    }

    @Override
    public void sendDeviceFormatSdCard(int cmd, XmExpands expands, int state) {
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.stateKey, state);
            JSONObject request = buildRequest(MqttConstants.ActionNames.formatSdCardValue, expands, content);
            publish2(cmd, getSetting().getPublish(), request, XmMqttClient.getInstance().nextSeqId() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceSpeakerVol(int cmd, XmExpands expands, int volume) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.speakerVolKey, volume);
    }

    @Override
    public void sendDeviceQuickReply(int cmd, XmExpands expands, int quickId) {
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.actionKey, 1);
            // Quick reply sends a fixed action value of 1 together with the chosen quickId in one
            // action-request payload.
            content.put(MqttConstants.PropertyKeys.quickIdKey, quickId);
            JSONObject request = buildRequest(MqttConstants.ActionNames.playQuickReplyValue, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceSpotlightType(int cmd, XmExpands expands, int spotlightType) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.spotlightTypeKey, spotlightType);
    }

    @Override
    public void disarmDevice(int cmd, XmExpands expands, int disarmType) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.disarmKey, disarmType);
    }

    @Override
    public void startDeviceScan(int cmd, XmExpands expands, int scanMode) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.startScanKey, scanMode);
    }

    @Override
    public void setDeviceMirrorModeEnum(int cmd, XmExpands expands, int mirrorMode) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.mirrorModeEnumKey, mirrorMode);
    }

    @Override
    public void rebootDevice(int cmd, XmExpands expands, int rebootType) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.rebootKey, rebootType);
    }

    @Override
    public void updateDeviceFirmware(int cmd, XmExpands expands, int updateType) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.updateFirmwareKey, updateType);
    }

    @Override
    public void setDeviceMicStatus(int cmd, XmExpands expands, int micStatus) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.micStatusKey, micStatus);
    }

    @Override
    public void queryDeviceConfig(int cmd, XmExpands expands, int configType) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.queryConfigKey, configType);
    }

    @Override
    public void syncDeviceTime(int cmd, XmExpands expands, int timestamp) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.syncTimeKey, timestamp);
    }

    @Override
    public void calibrateDevice(int cmd, XmExpands expands, int calibrateType) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.calibrateKey, calibrateType);
    }

    @Override
    public void setDevicePackageDetectionSwitch(int cmd, XmExpands expands, int detectionSwitch) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.packageDetectionSwitchKey, detectionSwitch);
    }

    @Override
    public void sendDeviceMicStatus(int cmd, XmExpands expands, int state) {
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.stateKey, state);
            JSONObject request = buildRequest(MqttConstants.ActionNames.micStatusValue, expands, content);
            // Sends an action request named micStatusValue with payload {stateKey: state}.
            // setDeviceMicStatus instead sends micStatusKey as a property field.
            publish2(cmd, getSetting().getPublish(), request, XmMqttClient.getInstance().nextSeqId() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendDeviceStreamQuality(int cmd, XmExpands expands, int quality) {
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.qualityKey, quality);
            JSONObject request = buildRequest(MqttConstants.ActionNames.streamQualityValue, expands, content);
            publish2(cmd, getSetting().getPublish(), request, XmMqttClient.getInstance().nextSeqId() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceSpotlightBrightness(int cmd, XmExpands expands, int brightness) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.spotlightBriKey, brightness);
    }

    @Override
    public void setDeviceChargeMode(int cmd, XmExpands expands, int chargeMode) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.chargeModeKey, chargeMode);
    }

    @Override
    public void setDeviceLedStatus(int cmd, XmExpands expands, int ledStatus) {
        // ledStatusKey is also the key written by muteDevice and setDeviceLed, so all three send
        // the same one-field property message for equal values.
        sendField(expands, cmd, MqttConstants.PropertyKeys.ledStatusKey, ledStatus);
    }

    @Override
    public void clearDeviceFlagIndexed(int cmd, XmExpands expands, boolean flag, int index) {
        JSONObject content = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            // Booleans become 1 or 0, and both values are nested one level down. For example, flag
            // true and index 3 give payload {indexedFlagsKey: {enabledKey: 1, flagIndexKey: 3}}.
            inner.put(MqttConstants.PropertyKeys.enabledKey, flag ? 1 : 0);
            inner.put(MqttConstants.PropertyKeys.flagIndexKey, index);
            content.put(MqttConstants.PropertyKeys.indexedFlagsKey, inner);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetDeviceJson(int cmd, XmExpands expands, JSONObject payload) {
        try {
            // The caller's payload object becomes the envelope payload as is. publish2 later adds
            // the seq to the envelope, not to this payload.
            JSONObject request = wrapRequest(null, expands, payload);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendDeviceReboot(int cmd, XmExpands expands) {
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.actionKey, 1);
            JSONObject request = buildRequest(MqttConstants.PropertyKeys.rebootValue, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendDeviceVisualSwitch(int cmd, XmExpands expands, int alertType, int forceAlert) {
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.alertTypeKey, alertType);
            content.put(MqttConstants.PropertyKeys.forceAlertKey, forceAlert);
            JSONObject request = buildRequest(MqttConstants.ActionNames.visualSwitchValue, expands, content);
            // Both values go flat in an action request named visualSwitchValue. clearDeviceRange
            // nests the same two keys under clearRangeKey and sends them as a property message
            // instead.
            publish2(cmd, getSetting().getPublish(), request, XmMqttClient.getInstance().nextSeqId() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendDeviceJson(int cmd, XmExpands expands, JSONObject payload) {
        try {
            JSONObject request = wrapRequest(null, expands, payload);
            // Reads the publish topic through XmMqttClient directly, which is the same value
            // getSetting() returns. sendFields and setDevicePrivacyArea route through here.
            publishTo(cmd, XmMqttClient.getInstance().getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceToggle(int cmd, XmExpands expands, boolean enabled) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.switchKey, enabled ? 1 : 0);
    }

    @Override
    public void requestTimeSync(int cmd, XmExpands expands) {
        // A null expands makes the timeout check below throw, and the catch then ends the call
        // with nothing published and no send result reported.
        JSONObject content = new JSONObject();
        try {
            // fall back to a 30 second timeout when none is set
            if (expands.getTimeOut() <= 0L) {
                // The 30000 ms is stored on the caller's expands, so it persists for later calls
                // that reuse the same object. When cmd > 0, publish2 then waits that long instead
                // of outTime.
                expands.setTimeOut(30000L);
            }
            content.put(MqttConstants.PropertyKeys.actionKey, 1);
            // The timestamp is in seconds, for example 1,700,000,000,123 ms divided by 1000 with
            // long division gives 1,700,000,000.
            content.put(MqttConstants.PropertyKeys.timestampKey, System.currentTimeMillis() / 1000L);
            content.put(MqttConstants.PropertyKeys.syncFlagKey, 1);
            JSONObject request = buildRequest(MqttConstants.ActionNames.timeSyncAction, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceStatus(int cmd, XmExpands expands, int status) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.statusKey, status);
    }

    @Override
    public void onDeviceRange(int cmd, XmExpands expands, int value1, int downloadSize, int thumbSize, int value4) {
        JSONObject content = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            // The four values nest under rangeKey, each under its own key, in a property message.
            inner.put(MqttConstants.PropertyKeys.rangeValue1Key, value1);
            inner.put(MqttConstants.PropertyKeys.downloadSizeKey, downloadSize);
            inner.put(MqttConstants.PropertyKeys.thumbSizeKey, thumbSize);
            inner.put(MqttConstants.PropertyKeys.rangeValue4Key, value4);
            content.put(MqttConstants.PropertyKeys.rangeKey, inner);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendDeviceAction(int cmd, XmExpands expands, int value) {
        JSONObject content = new JSONObject();
        try {
            content.put(MqttConstants.PropertyKeys.actionKey, value);
            JSONObject request = buildRequest(MqttConstants.ActionNames.deviceAction, expands, content);
            publish2(cmd, getSetting().getPublish(), request, XmMqttClient.getInstance().nextSeqId() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceToggleIndexed(int cmd, XmExpands expands, boolean enabled, int sensitivity) {
        JSONObject content = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            // Nests the PIR state as 1 or 0 together with its sensitivity under pirKey. For
            // example, true and 5 give {pirKey: {pirStateKey: 1, pirSensitivityKey: 5}}.
            inner.put(MqttConstants.PropertyKeys.pirStateKey, enabled ? 1 : 0);
            inner.put(MqttConstants.PropertyKeys.pirSensitivityKey, sensitivity);
            content.put(MqttConstants.PropertyKeys.pirKey, inner);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearDeviceRange(int cmd, XmExpands expands, int alertType, int forceAlert) {
        JSONObject content = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            inner.put(MqttConstants.PropertyKeys.alertTypeKey, alertType);
            inner.put(MqttConstants.PropertyKeys.forceAlertKey, forceAlert);
            content.put(MqttConstants.PropertyKeys.clearRangeKey, inner);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceSceneMode(int cmd, XmExpands expands, JSONArray sceneModes) {
        JSONObject content = new JSONObject();
        try {
            // The scene array is placed under sceneModeValue as given, as the only payload field.
            content.put(MqttConstants.PropertyKeys.sceneModeValue, sceneModes);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDevicePirRadar(int cmd, XmExpands expands, PirRadarParams params) {
        JSONObject content = new JSONObject();
        JSONObject pirInfo = new JSONObject();
        JSONObject radarInfo = new JSONObject();
        try {
            // Each sub-object is added only when its state is non-null, so params with only the
            // radar set send just the radar part. With both null, the payload is an empty object
            // but the message is still published.
            if (params.getPir_state() != null) {
                pirInfo.put(MqttConstants.PropertyKeys.pirStateKey, params.getPir_state());
                pirInfo.put(MqttConstants.PropertyKeys.pirSensitivityKey, params.getPir_sen());
                content.put(MqttConstants.PropertyKeys.pirKey, pirInfo);
            }
            if (params.getRadar_state() != null) {
                radarInfo.put(MqttConstants.PropertyKeys.radarStateKey, params.getRadar_state());
                radarInfo.put(MqttConstants.PropertyKeys.radarSensitivityKey, params.getRadar_sen());
                content.put(MqttConstants.PropertyKeys.radarKey, radarInfo);
            }
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceTextInfo(int cmd, XmExpands expands, int scriptId, int formatType, String text) {
        JSONObject content = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            // Script id, format type and text are grouped under textInfoKey in one property
            // message.
            inner.put(MqttConstants.PropertyKeys.scriptIdKey, scriptId);
            inner.put(MqttConstants.PropertyKeys.formatTypeKey, formatType);
            inner.put(MqttConstants.PropertyKeys.textKey, text);
            content.put(MqttConstants.PropertyKeys.textInfoKey, inner);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceToggleDetail(int cmd, XmExpands expands, boolean enabled, int status, int cycle, int interval, int actorId) {
        JSONObject content = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            // Five detail values nest under detailKey, with enabled sent as 1 or 0.
            inner.put(MqttConstants.PropertyKeys.detailEnabledKey, enabled ? 1 : 0);
            inner.put(MqttConstants.PropertyKeys.detailStatusKey, status);
            inner.put(MqttConstants.PropertyKeys.detailCycleKey, cycle);
            inner.put(MqttConstants.PropertyKeys.detailIntervalKey, interval);
            inner.put(MqttConstants.PropertyKeys.detailActorIdKey, actorId);
            content.put(MqttConstants.PropertyKeys.detailKey, inner);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceActivityZoneList(int cmd, XmExpands expands, JSONArray zoneList) {
        JSONObject content = new JSONObject();
        try {
            // The zone array is placed as given under activityZoneListKey, as the only payload
            // field.
            content.put(MqttConstants.PropertyKeys.activityZoneListKey, zoneList);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceScreenParams(int cmd, XmExpands expands, boolean enabled, int mirrorMode, int direction) {
        JSONObject content = new JSONObject();
        try {
            JSONObject inner = new JSONObject();
            // Enabled, mirror mode and direction nest under modeKey, with enabled sent as 1 or 0.
            inner.put(MqttConstants.PropertyKeys.modeEnabledKey, enabled ? 1 : 0);
            inner.put(MqttConstants.PropertyKeys.mirrorModeKey, mirrorMode);
            inner.put(MqttConstants.PropertyKeys.directionKey, direction);
            content.put(MqttConstants.PropertyKeys.modeKey, inner);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendDeviceBuzzerSwitch(int cmd, XmExpands expands, int state, long delay, int period) {
        JSONObject content = new JSONObject();
        try {
            // Action request with a flat payload: state under stateKey, delay under expireKey and
            // period under typeKey.
            content.put(MqttConstants.PropertyKeys.stateKey, state);
            content.put(MqttConstants.PropertyKeys.expireKey, delay);
            content.put(MqttConstants.PropertyKeys.typeKey, period);
            JSONObject request = buildRequest(MqttConstants.ActionNames.buzzerSwitchValue, expands, content);
            publish2(cmd, getSetting().getPublish(), request, XmMqttClient.getInstance().nextSeqId() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDeviceTimeLapse(int cmd, XmExpands expands, long startTime, long endTime, long thumbSize, long downloadSize) {
        JSONObject content = new JSONObject();
        JSONObject inner = new JSONObject();
        try {
            // Start, end, thumb and download values are all longs, nested under timeLapseValue in
            // a property message.
            inner.put(MqttConstants.PropertyKeys.startTimeKey, startTime);
            inner.put(MqttConstants.PropertyKeys.endTimeKey, endTime);
            inner.put(MqttConstants.PropertyKeys.thumbSizeKey, thumbSize);
            inner.put(MqttConstants.PropertyKeys.downloadSizeKey, downloadSize);
            content.put(MqttConstants.PropertyKeys.timeLapseValue, inner);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void keepAliveDevice(int cmd, XmExpands expands, int type, int value) {
        // sendAction pairs the arguments as key, value, so this publishes an action request with
        // payload {typeKey: type, modeKey: value}.
        sendAction(cmd, MqttConstants.PropertyKeys.keepAliveValue, expands, MqttConstants.PropertyKeys.typeKey, type, MqttConstants.PropertyKeys.modeKey, value);
    }

    @Override
    public void sendDeviceVision(int cmd, XmExpands expands, int mode, int value) {
        // sendNested wraps the pairs one level down, giving a property message with payload
        // {visionValue: {modeKey: mode, visionStateKey: value}}.
        sendNested(expands, cmd, MqttConstants.PropertyKeys.visionValue, MqttConstants.PropertyKeys.modeKey, mode, MqttConstants.PropertyKeys.visionStateKey, value);
    }

    @Override
    public void setDeviceAlertState(int cmd, XmExpands expands, int onOff) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.chimeAlertStateKey, onOff);
    }

    @Override
    public void setDeviceAutoRespond(int cmd, XmExpands expands, boolean isOpen, int mode, int delay, int duration, int count) {
        // The five values nest under autoRespondKey, with isOpen sent as 1 or 0. Delay lands under
        // autoRespondFromKey, duration under autoRespondToKey and count under autoRespondWeekKey.
        sendNested(expands, cmd, MqttConstants.PropertyKeys.autoRespondKey,
                MqttConstants.PropertyKeys.autoRespondSwitchKey, isOpen ? 1 : 0,
                MqttConstants.PropertyKeys.autoRespondVoiceKey, mode,
                MqttConstants.PropertyKeys.autoRespondFromKey, delay,
                MqttConstants.PropertyKeys.autoRespondToKey, duration,
                MqttConstants.PropertyKeys.autoRespondWeekKey, count);
    }

    @Override
    public void setDeviceCameraOn(int cmd, XmExpands expands, boolean isOpen) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.cameraOnKey, isOpen ? 1 : 0);
    }

    @Override
    public void setDeviceDetectionType(int cmd, XmExpands expands, int type) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.detectionTypeKey, type);
    }

    @Override
    public void setDeviceHdrOn(int cmd, XmExpands expands, boolean isOpen) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.highDynaRangeKey, isOpen ? 1 : 0);
    }

    @Override
    public void setDeviceLed(int cmd, XmExpands expands, int state) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.ledStatusKey, state);
    }

    @Override
    public void setDeviceLogo(int cmd, XmExpands expands, int mode) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.osdLogoKey, mode);
    }

    @Override
    public void setDeviceMicVol(int cmd, XmExpands expands, boolean isOpen, int volume) {
        // sendFields puts both values flat in one property payload. For example, true and 60 give
        // {micStateKey: 1, micVolKey: 60}.
        sendFields(expands, cmd, MqttConstants.PropertyKeys.micStateKey, isOpen ? 1 : 0, MqttConstants.PropertyKeys.micVolKey, volume);
    }

    @Override
    public void setDeviceMirrorMode(int cmd, XmExpands expands, int mirrorIndicator) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.mirrorModeKey, mirrorIndicator);
    }

    @Override
    public void setDeviceMotionDetection(int cmd, XmExpands expands, int value) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.motionDetectionSwitchKey, value);
    }

    @Override
    public void setDevicePir(int cmd, XmExpands expands, boolean onOff, int mode) {
        // Nested under pirKey with the sensitivity on pirSenKey, while setDevicePirRadar and
        // onDeviceToggleIndexed use pirSensitivityKey.
        sendNested(expands, cmd, MqttConstants.PropertyKeys.pirKey, MqttConstants.PropertyKeys.pirStateKey, onOff ? 1 : 0, MqttConstants.PropertyKeys.pirSenKey, mode);
    }

    @Override
    public void setDeviceRecordAudio(int cmd, XmExpands expands, int mode) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.recordAudioSwiKey, mode);
    }

    @Override
    public void setDeviceRecordWorkMode(int cmd, XmExpands expands, int workMode, int type, int duration, int option) {
        // Four work-mode values nest under workModeKey as one property field.
        sendNested(expands, cmd, MqttConstants.PropertyKeys.workModeKey,
                MqttConstants.PropertyKeys.workModeLegacyKey, workMode,
                MqttConstants.PropertyKeys.reTriggerKey, type,
                MqttConstants.PropertyKeys.clipLengthKey, duration,
                MqttConstants.PropertyKeys.endClipKey, option);
    }

    @Override
    public void setDeviceRingVol(int cmd, XmExpands expands, int volume) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.ringVolKey, volume);
    }

    @Override
    public void setDeviceRingtoneVolume(int cmd, XmExpands expands, int volume) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.ringtoneVolumeKey, volume);
    }

    @Override
    public void setDeviceSenseArea(int cmd, XmExpands expands, JSONObject area) {
        // The caller's area object becomes the single field's value, nested under zoneKey.
        sendField(expands, cmd, MqttConstants.PropertyKeys.zoneKey, area);
    }

    @Override
    public void setDeviceVisionMode(int cmd, XmExpands expands, int mode) {
        sendField(expands, cmd, MqttConstants.PropertyKeys.visionStateKey, mode);
    }

    @Override
    public void setDeviceZoneCtrl(int cmd, XmExpands expands, int panNum, int tiltNum, String zoomEnable) {
        sendNested(expands, cmd, MqttConstants.PropertyKeys.zoneCtrlValue,
                MqttConstants.PropertyKeys.zoneKey, panNum,
                MqttConstants.PropertyKeys.timeFormatKey, tiltNum,
                MqttConstants.PropertyKeys.timeZoneKey, zoomEnable);
    }

    @Override
    public void sendDeviceCheckOta(int cmd, XmExpands expands) {
        // The OTA check is an action request with the fixed payload {actionKey: 1}.
        sendAction(cmd, MqttConstants.ActionNames.checkOtaValue, expands, MqttConstants.PropertyKeys.actionKey, 1);
    }

    @Override
    public void setDevicePrivacyArea(int cmd, XmExpands expands, JSONObject area) {
        // The area object becomes the whole property payload rather than being nested under a key
        // as in setDeviceSenseArea.
        sendDeviceJson(cmd, expands, area);
    }

    @Override
    public void sendDeviceCurrentStreamQuality(int cmd, XmExpands expands, int quality) {
        // Action request named currentStreamQualityValue, while sendDeviceStreamQuality sends the
        // same qualityKey under streamQualityValue.
        sendAction(cmd, MqttConstants.ActionNames.currentStreamQualityValue, expands, MqttConstants.PropertyKeys.qualityKey, quality);
    }

    private JSONObject fields(Object... keyValues) throws JSONException {
        JSONObject content = new JSONObject();
        // Reads the arguments as key, value pairs, and the loop stops before a trailing unpaired
        // key, so ("a", 1, "b") gives {"a": 1}. A later duplicate key overwrites an earlier one. A
        // non-String key fails the cast with a ClassCastException, which the callers'
        // JSONException catches do not handle.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            content.put((String) keyValues[i], keyValues[i + 1]);
        }
        return content;
    }

    /** One property message holding several fields. */
    private void sendFields(XmExpands expands, int cmd, Object... keyValues) {
        try {
            // The pairs become the whole property payload via sendDeviceJson, so the envelope and
            // seq match any other property message.
            sendDeviceJson(cmd, expands, fields(keyValues));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** One property message whose single field is an object of the given fields. */
    private void sendNested(XmExpands expands, int cmd, String name, Object... keyValues) {
        try {
            // The built object becomes the value of the single field name, giving payload {name:
            // {k1: v1, ...}}.
            sendField(expands, cmd, name, fields(keyValues));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** One action request, answered by the device under the same seq. */
    private void sendAction(int cmd, String actionName, XmExpands expands, Object... keyValues) {
        try {
            // Unlike sendNested and sendFields, this yields an action request, with method
            // requestType and actionName as its id, whose payload holds the pairs flat.
            sendAppAction(expands, actionName, cmd, fields(keyValues));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ========== 公共发送方法 ==========

    public void sendField(XmExpands expands, int cmd, String fieldName, Object fieldValue) {
        JSONObject content = new JSONObject();
        try {
            // The payload holds exactly one field. wrapRequest adds the method type and the
            // expands block with an expire time.
            content.put(fieldName, fieldValue);
            JSONObject request = wrapRequest(null, expands, content);
            publishTo(cmd, XmMqttClient.getInstance().getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendAppControl(XmExpands expands, int cmd, JSONObject payload) {
        try {
            // The caller's payload becomes the envelope payload unchanged; only the envelope
            // around it is built here.
            JSONObject request = wrapRequest(null, expands, payload);
            publishTo(cmd, XmMqttClient.getInstance().getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendAppAction(XmExpands expands, String actionName, int cmd, JSONObject payload) {
        try {
            // Action-request path: buildRequest adds the method, actionName and base expands. The
            // seq comes from nextSeqId, and publish2 registers a timeout when cmd > 0.
            JSONObject request = buildRequest(actionName, expands, payload);
            publish2(cmd, getSetting().getPublish(), request, XmMqttClient.getInstance().nextSeqId() + "", expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendToDevice(String topic, JSONObject request, XmExpands expands) {
        // Passes cmd 0, so publish2 never schedules a timeout for these messages and reports the
        // result under cmd 0.
        publishTo(0, topic, request, expands);
    }

    public void publishTo(int cmd, String topic, JSONObject request, XmExpands expands) {
        // Draws a fresh seq from the client counter and passes it as a decimal string, so 42
        // becomes "42".
        publish2(cmd, topic, request, nextSeq() + "", expands);
    }

    @Override
    public void sendDeviceChannelJson(int cmd, XmExpands expands, JSONObject payload) {
        // A null payload is sent as an empty string rather than skipped.
        sendDeviceChannelString(cmd, expands, payload == null ? "" : payload.toString());
    }

    @Override
    public void sendDeviceChannelString(int cmd, XmExpands expands, String message) {
        try {
            JSONObject data = new JSONObject();
            // The text goes in the channel data field together with the configured channel
            // protocol. The envelope method is channelType instead of propertyType.
            data.put(MqttConstants.PropertyKeys.channelDataKey, message);
            data.put(MqttConstants.PropertyKeys.channelProtocolKey, getSetting().getChannelProtocol());
            JSONObject request = wrapWithChannel(null, expands, data);
            publishTo(cmd, getSetting().getPublish(), request, expands);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendActivityReady(int cmd) {
        // Reply-type notice with an empty payload and empty expands, so it carries no product id,
        // serial or expire. publish2 still adds the seq.
        JSONObject notification = buildReply(MqttConstants.ActionNames.activityReadyValue, new JSONObject(), new JSONObject());
        publishTo(cmd, getSetting().getPublish(), notification, defaultExpands);
    }

    @Override
    public void sendActivityPoint(int cmd, String url, int action, String title) {
        JSONObject param = new JSONObject();
        try {
            param.put(MqttConstants.PropertyKeys.urlKey, url);
            // actionName maps the numeric action to a word, for example 3 gives "click", and any
            // value outside 1 to 5 gives an empty string.
            param.put(MqttConstants.PropertyKeys.stateKey, actionName(action));
            // The title is left out when it is null or empty.
            if (!TextUtils.isEmpty(title)) {
                param.put(MqttConstants.PropertyKeys.titleKey, title);
            }
        } catch (JSONException e) {
            // Unlike the other methods, a JSON failure here is rethrown unchecked instead of
            // printed, so nothing is published.
            throw new RuntimeException(e);
        }
        JSONObject request = buildReply(MqttConstants.ActionNames.activityPointValue, param, new JSONObject());
        publishTo(cmd, getSetting().getPublish(), request, defaultExpands);
    }

    @Override
    public void sendLogcatReport(int mode, String tag, MqttLogcatBean logcatBean) {
        JSONObject data = new JSONObject();
        JSONObject exp = new JSONObject();
        JSONObject request = new JSONObject();
        // A null bean is replaced by a fresh one so the getters below can run. Its fields are then
        // whatever a default bean holds.
        if (logcatBean == null) {
            logcatBean = new MqttLogcatBean();
        }
        try {
            data.put(MqttConstants.PropertyKeys.messageKey, logcatBean.getMessage());
            data.put(MqttConstants.PropertyKeys.codeKey, logcatBean.getCode());
            data.put(MqttConstants.PropertyKeys.stepKey, logcatBean.getStep());
            data.put(MqttConstants.PropertyKeys.descKey, logcatBean.getDesc());
            exp.put(MqttConstants.PropertyKeys.typeKey, logcatBean.getType());
            // The action goes on the top level of the message, not in data, and only when it is
            // set.
            if (logcatBean.getAction() != null) {
                request.put(MqttConstants.PropertyKeys.actionKey, logcatBean.getAction());
            }
            exp.put(MqttConstants.PropertyKeys.osKey, logcatBean.getOs());
            // Mode 1 marks the report as coming from the device, and any other mode marks it as
            // coming from the app.
            request.put(MqttConstants.PropertyKeys.fromKey, mode == 1 ? "DEV" : "APP");
            if (tag != null) {
                request.put(MqttConstants.PropertyKeys.tagKey, tag);
            }
            request.put(MqttConstants.payloadKey, data);
            request.put(MqttConstants.PropertyKeys.extendKey, exp);
            // The report has no method key. With null expands and sendToDevice's cmd 0, no timeout
            // is scheduled for it.
            sendToDevice(getSetting().getPublish(), request, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject buildBaseParams(XmExpands expands) {
        // Only non-empty strings and a non-null expire are copied, so missing values leave their
        // keys out rather than sending empty ones. A failure returns whatever was gathered so far.
        JSONObject exp = new JSONObject();
        try {
            if (!TextUtils.isEmpty(expands.getProductId())) {
                exp.put(MqttConstants.productIdKey, expands.getProductId());
            }
            if (!TextUtils.isEmpty(expands.getSn())) {
                exp.put(MqttConstants.snKey, expands.getSn());
            }
            if (!TextUtils.isEmpty(expands.getWakeKey())) {
                exp.put(MqttConstants.PropertyKeys.wakeKeyKey, expands.getWakeKey());
            }
            if (expands.getExpire() != null) {
                exp.put(MqttConstants.PropertyKeys.expireKey, expands.getExpire());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exp;
    }

    private JSONObject buildRequest(String actionName, XmExpands expands, JSONObject payload) {
        JSONObject request = new JSONObject();
        // A null payload becomes an empty object, so the payload key is always present.
        JSONObject data = payload == null ? new JSONObject() : payload;
        try {
            request.put(MqttConstants.PropertyKeys.methodKey, MqttConstants.MessageTypes.requestType);
            request.put(MqttConstants.PropertyKeys.actionIdKey, actionName);
            request.put(MqttConstants.expandsKey, buildBaseParams(expands));
            request.put(MqttConstants.payloadKey, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private JSONObject wrapRequest(String desc, XmExpands expands, JSONObject payload) {
        // Every call in this class passes null for desc, so property envelopes carry no action id.
        return buildEnvelope(desc, MqttConstants.MessageTypes.propertyType, expands, payload);
    }

    private JSONObject wrapWithChannel(String desc, XmExpands expands, JSONObject payload) {
        return buildEnvelope(desc, MqttConstants.MessageTypes.channelType, expands, payload);
    }

    private int nextSeq() {
        return XmMqttClient.getInstance().nextSeqId();
    }

    private JSONObject buildEnvelope(String actionName, String messageType, XmExpands expands, JSONObject payload) {
        JSONObject exp = new JSONObject();
        JSONObject params = buildBaseParams(expands);
        try {
            exp.put(MqttConstants.PropertyKeys.methodKey, messageType);
            // The action id is added only for a non-empty name.
            if (!TextUtils.isEmpty(actionName)) {
                exp.put(MqttConstants.PropertyKeys.actionIdKey, actionName);
            }
            // An expire already copied by buildBaseParams is kept. Otherwise expire is now plus
            // outTime in milliseconds, for example now 1,000,000 and outTime 10,000 give
            // 1,010,000.
            if (expands.getExpire() != null) {
                params.put(MqttConstants.PropertyKeys.expireKey, expands.getExpire());
            } else {
                params.put(MqttConstants.PropertyKeys.expireKey, System.currentTimeMillis() + getSetting().getOutTime());
            }
            exp.put(MqttConstants.expandsKey, params);
            exp.put(MqttConstants.payloadKey, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exp;
    }

    private JSONObject buildReply(String actionName, JSONObject payload, JSONObject extraParams) {
        JSONObject exp = new JSONObject();
        try {
            // Replies use eventIdKey for the name. They put the caller's extraParams directly as
            // the expands block, without buildBaseParams.
            exp.put(MqttConstants.PropertyKeys.methodKey, MqttConstants.MessageTypes.replyType);
            exp.put(MqttConstants.PropertyKeys.eventIdKey, actionName);
            exp.put(MqttConstants.payloadKey, payload);
            exp.put(MqttConstants.expandsKey, extraParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return exp;
    }

    private XmMqttSetting getSetting() {
        return XmMqttClient.getInstance().getSetting();
    }

    private void publish2(int cmd, String topic, JSONObject request, String seq, XmExpands expands) {
        // Result codes passed to notifySendResult: -2 for an empty topic, 0 when not connected, 1
        // when published and -1 for an exception while publishing. It is called once in every
        // case.
        int code = 0;
        if (TextUtils.isEmpty(topic)) {
            code = -2;
        } else if (XmMqttClient.getInstance().isConnected()) {
            try {
                // The seq is written into the request object itself, so the caller's JSON is
                // changed and both the logged and the sent text include it.
                request.put(MqttConstants.PropertyKeys.seqKey, seq);
                MqttMessage message = new MqttMessage();
                // getBytes uses the platform default charset.
                message.setPayload(request.toString().getBytes());
                XmMqttClient.getInstance().log("发送 msgType=" + cmd + " seq=" + seq + " :" + request.toString());
                XmMqttClient.getInstance().getClient().publish(topic, message);
                // A timeout is tracked only for cmd > 0 and a positive outTime; otherwise the
                // message is sent and only logged.
                if (cmd > 0 && XmMqttClient.getInstance().getSetting().getOutTime() > 0) {
                    // reports a timeout for this seq unless a reply removes it first
                    SeqTimeoutTask timeoutTask = new SeqTimeoutTask(seq, cmd) {
                        @Override
                        public void run() {
                            XmMqttClient.getInstance().log("超时 cmd=" + cmd + " seq=" + seq);
                            synchronized (XmMqttClient.getInstance().getSetting()) {
                                // A null message tells the receive path that cmd timed out. The
                                // entry and any still-posted callback for this seq are then
                                // dropped.
                                XmMqttClient.getInstance().onMessageReceived(cmd, topic, null);
                                XmMqttClient.getInstance().getHandler().removeCallbacks(XmMqttClient.getInstance().getPendingRequests().get(seq));
                                XmMqttClient.getInstance().getPendingRequests().remove(seq);
                            }
                        }
                    };
                    // The task is stored under its seq in the shared pending-request map before it
                    // is posted, so the map already holds it by the time it can run.
                    XmMqttClient.getInstance().getPendingRequests().put(seq, timeoutTask);
                    // A positive timeout on expands overrides outTime, such as requestTimeSync's
                    // 30000 ms default. A null expands or a non-positive timeout uses outTime.
                    if (expands != null && expands.getTimeOut() > 0L) {
                        XmMqttClient.getInstance().getHandler().postDelayed(timeoutTask, expands.getTimeOut());
                    } else {
                        XmMqttClient.getInstance().getHandler().postDelayed(timeoutTask, XmMqttClient.getInstance().getSetting().getOutTime());
                    }
                } else {
                    XmMqttClient.getInstance().log("该消息不添加队列  msgType：" + cmd + "  OutTime：" + XmMqttClient.getInstance().getSetting().getOutTime());
                }
                // Set after publish returns, whether or not a timeout was scheduled.
                code = 1;
            } catch (Exception e) {
                e.printStackTrace();
                code = -1;
            }
        } else {
            code = 0;
        }
        XmMqttClient.getInstance().notifySendResult(code, cmd);
    }

    private String actionName(int action) {
        // Values 1 to 5 map to the words below. Anything else yields an empty string, which is
        // still put in the message.
        switch (action) {
            case 1:
                return "show";
            case 2:
                return "close";
            case 3:
                return "click";
            case 4:
                return "destroy";
            case 5:
                return "join";
            default:
                return "";
        }
    }
}
