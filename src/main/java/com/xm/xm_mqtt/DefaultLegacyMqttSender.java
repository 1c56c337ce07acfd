/*
 * Turns each legacy per-setting call into one MqttPublisher call. Most methods build a fresh
 * XmExpands through expands and pass the values as given with one XmMqttMsgType constant; the
 * light and logo switches first become 1 or 0. setSceneMode and sendMqttMessage use raw codes,
 * sendArbitraryMessage publishes to the caller's topic without an XmExpands, and the logcat and
 * wake-up calls build their own JSON. A JSONException while building is printed and nothing is
 * sent.
 */
package com.xm.xm_mqtt;

import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.bean.XmMqttMsgType;
import com.xm.xm_mqtt.bean.XmWakeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LegacyMqttSender XmMqttManager uses: each call addresses the device by product id and serial
 * number and goes out through MqttPublisher under the code of the matching XmExpands call.
 */
public class DefaultLegacyMqttSender implements LegacyMqttSender {
    /**
     * One publisher for the sender's whole lifetime; every method sends through it.
     */
    private final MqttPublisher publisher = new MqttPublisher();

    /**
     * A new object on each call, so a wake key set for one message never leaks into another.
     * Either argument may be null: sendMqttMessage passes no sn, and sendBleLogcatExp passes no
     * product id.
     */
    private static XmExpands expands(String productId, String deviceSn) {
        XmExpands xmExpands = new XmExpands();
        xmExpands.setProductId(productId);
        xmExpands.setSn(deviceSn);
        return xmExpands;
    }

    @Override
    public void setHdrOn(String productId, String deviceSn, boolean isOpen) {
        publisher.setDeviceHdrOn(XmMqttMsgType.mqtt_setup_hdr_proc, expands(productId, deviceSn), isOpen);
    }

    @Override
    public void setCameraOn(String productId, String deviceSn, boolean isOpen) {
        publisher.setDeviceCameraOn(XmMqttMsgType.mqtt_setup_camera_switch, expands(productId, deviceSn), isOpen);
    }

    @Override
    public void setDetectionType(String productId, String deviceSn, int type) {
        publisher.setDeviceDetectionType(XmMqttMsgType.mqtt_setup_detection_type, expands(productId, deviceSn), type);
    }

    @Override
    public void setMicVol(String productId, String deviceSn, boolean isOpen, int volume) {
        publisher.setDeviceMicVol(XmMqttMsgType.mqtt_setup_mic_proc, expands(productId, deviceSn), isOpen, volume);
    }

    @Override
    public void setLightStatusProc(String productId, String deviceSn, boolean isOn) {
        // The publisher takes the light state as an int: on becomes 1, off 0.
        publisher.setDeviceLightStatus(XmMqttMsgType.mqtt_setup_light_status_proc, expands(productId, deviceSn), isOn ? 1 : 0);
    }

    @Override
    public void setLogoOn(String productId, String deviceSn, boolean isOpen) {
        // The logo flag goes out as 1 or 0, like the light state.
        publisher.setDeviceLogo(XmMqttMsgType.mqtt_setup_logo_proc, expands(productId, deviceSn), isOpen ? 1 : 0);
    }

    @Override
    public void setPirProc(String productId, String deviceSn, boolean onOff, int mode) {
        publisher.setDevicePir(XmMqttMsgType.mqtt_setup_pir_proc, expands(productId, deviceSn), onOff, mode);
    }

    @Override
    public void setRecordAudioSwiProc(String productId, String deviceSn, int mode) {
        publisher.setDeviceRecordAudio(XmMqttMsgType.mqtt_setup_record_audio_swi_pro, expands(productId, deviceSn), mode);
    }

    @Override
    public void setRecordWorkMode(String productId, String deviceSn, int workMode, int type, int duration) {
        // The trailing 1 is passed on every call; a caller cannot set it.
        publisher.setDeviceRecordWorkMode(XmMqttMsgType.mqtt_setup_record_work_mode_proc, expands(productId, deviceSn), workMode, type, duration, 1);
    }

    @Override
    public void setRingVolProc(String productId, String deviceSn, int volume) {
        publisher.setDeviceRingVol(XmMqttMsgType.mqtt_setup_ring_vol, expands(productId, deviceSn), volume);
    }

    @Override
    public void setSceneMode(String productId, String deviceSn, int type, int interTime, int videoTime, int photoNum, int pictureInterval) {
        // A JSONException while building skips the send entirely.
        try {
            JSONObject scene = new JSONObject();
            scene.put(MqttConstants.PropertyKeys.typeKey, type);
            scene.put("inter_time", interTime);
            scene.put("video_time", videoTime);
            scene.put("photo_num", photoNum);
            scene.put("picture_interval", pictureInterval);
            // Sent under the raw code 10009, not an XmMqttMsgType constant: the scene is one
            // nested object under the scene-mode field, with the type under typeKey and the other
            // four values under literal snake_case keys.
            publisher.sendField(expands(productId, deviceSn), 10009, MqttConstants.PropertyKeys.sceneModeValue, scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSpeakerVolProc(String productId, String deviceSn, int volume) {
        publisher.setDeviceSpeakerVol(XmMqttMsgType.mqtt_setup_speaker_vol, expands(productId, deviceSn), volume);
    }

    @Override
    public void setMirrorModeProc(String productId, String deviceSn, int mirrorIndicator) {
        publisher.setDeviceMirrorMode(XmMqttMsgType.mqtt_setup_mirror_mode_proc, expands(productId, deviceSn), mirrorIndicator);
    }

    @Override
    public void setVision(String productId, String deviceSn, int type) {
        publisher.setDeviceVisionMode(XmMqttMsgType.mqtt_setup_vision_proc, expands(productId, deviceSn), type);
    }

    @Override
    public void setZoneCtrl(String productId, String deviceSn, int panNum, int tiltNum, String zoomEnable) {
        publisher.setDeviceZoneCtrl(XmMqttMsgType.mqtt_setup_zone_ctrl_proc, expands(productId, deviceSn), panNum, tiltNum, zoomEnable);
    }

    @Override
    public void setMotionDetectionSwitch(String productId, String deviceSn, int value) {
        publisher.setDeviceMotionDetection(XmMqttMsgType.mqtt_setup_motion_detection_switch, expands(productId, deviceSn), value);
    }

    @Override
    public void setScreenParams(String productId, String deviceSn, boolean isOpen, int mirrorModel, int direction) {
        publisher.setDeviceScreenParams(XmMqttMsgType.mqtt_setup_screen, expands(productId, deviceSn), isOpen, mirrorModel, direction);
    }

    @Override
    public void setAutoRespond(String productId, String deviceSn, boolean isOpen, int mode, int delay, int duration, int count) {
        publisher.setDeviceAutoRespond(XmMqttMsgType.mqtt_setup_auto_respond, expands(productId, deviceSn), isOpen, mode, delay, duration, count);
    }

    @Override
    public void sendDeleteDevice(String productId, String deviceSn) {
        // Delete goes through the publisher's sendDeviceReset, tagged with the delete type.
        publisher.sendDeviceReset(XmMqttMsgType.mqtt_device_delete, expands(productId, deviceSn));
    }

    @Override
    public void sendFormatSdCard(String productId, String deviceSn, int state) {
        publisher.sendDeviceFormatSdCard(XmMqttMsgType.mqtt_setup_format_sd_card, expands(productId, deviceSn), state);
    }

    @Override
    public void sendQuickReply(String productId, String deviceSn, int state) {
        publisher.sendDeviceQuickReply(XmMqttMsgType.mqtt_setup_quick_reply, expands(productId, deviceSn), state);
    }

    @Override
    public void sendOtaUpdate(String productId, String deviceSn) {
        publisher.sendDeviceCheckOta(XmMqttMsgType.mqtt_request_ota_update, expands(productId, deviceSn));
    }

    @Override
    public void sendRestartDevice(String productId, String deviceSn) {
        publisher.sendDeviceReboot(XmMqttMsgType.mqtt_device_restart, expands(productId, deviceSn));
    }

    @Override
    public void sendDdLed(String productId, String deviceSn, int state) {
        publisher.setDeviceLed(XmMqttMsgType.mqtt_setup_dd_led_state, expands(productId, deviceSn), state);
    }

    @Override
    public void sendDdAlertState(String productId, String deviceSn, int onOff) {
        publisher.setDeviceAlertState(XmMqttMsgType.mqtt_setup_dd_alert_state, expands(productId, deviceSn), onOff);
    }

    @Override
    public void sendDdRingtoneVolume(String productId, String deviceSn, int volume) {
        publisher.setDeviceRingtoneVolume(XmMqttMsgType.mqtt_setup_dd_ringtone_volume, expands(productId, deviceSn), volume);
    }

    @Override
    public void sendDdTonesType(String productId, String deviceSn, int toneIndex) {
        publisher.setDeviceTonesType(XmMqttMsgType.mqtt_setup_dd_tones_type, expands(productId, deviceSn), toneIndex);
    }

    @Override
    public void setSenseArea(String productId, String deviceSn, JSONArray list) {
        publisher.setDeviceActivityZoneList(XmMqttMsgType.mqtt_setup_area_point, expands(productId, deviceSn), list);
    }

    @Override
    public void sendChannelString(String productId, String deviceSn, JSONObject jsonObject) {
        publisher.sendDeviceChannelJson(XmMqttMsgType.mqtt_expand_channel, expands(productId, deviceSn), jsonObject);
    }

    @Override
    public void sendArbitraryMessage(String topic, JSONObject msg) {
        // No XmExpands: the topic and the body come entirely from the caller.
        publisher.sendToDevice(topic, msg, null);
    }

    @Override
    public void sendMqttMessage(String productId, JSONObject dataTransMsg) {
        // Code 0 and a null sn, so only the product id is set on its XmExpands.
        publisher.sendDeviceJson(0, expands(productId, null), dataTransMsg);
    }

    @Override
    public void sendBleLogcatDev(String productId, String deviceSn) {
        // Device-side report: source DEV, no tag, an empty payload and no extend object.
        sendLogcat("DEV", null, expands(productId, deviceSn), null, null);
    }

    @Override
    public void sendBleLogcatExp(String action, String deviceSn, JSONObject jsonObject, JSONObject extra) {
        // App-side report: the action becomes the tag and no product id is set.
        sendLogcat("APP", action, expands(null, deviceSn), jsonObject, extra);
    }

    /** A logcat report goes to the fixed logcat topic, not to the device. */
    private void sendLogcat(String source, String action, XmExpands xmExpands, JSONObject payload, JSONObject extra) {
        try {
            JSONObject request = new JSONObject();
            request.put(MqttConstants.PropertyKeys.fromKey, source);
            // With a null action the tag key is left out, because org.json's put with a null value
            // removes the key; extra at the extend key behaves the same way.
            request.put(MqttConstants.PropertyKeys.tagKey, action);
            JSONObject exp = new JSONObject();
            exp.put(MqttConstants.productIdKey, xmExpands.getProductId());
            exp.put(MqttConstants.snKey, xmExpands.getSn());
            request.put(MqttConstants.expandsKey, exp);
            // payload is always present and is an empty object when none is given.
            request.put(MqttConstants.payloadKey, payload == null ? new JSONObject() : payload);
            request.put(MqttConstants.PropertyKeys.extendKey, extra);
            // Unlike sendArbitraryMessage, this passes its XmExpands to sendToDevice along with
            // the fixed topic.
            publisher.sendToDevice(MqttConstants.logcatPublishTopic, request, xmExpands);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendWakeUp(XmWakeBean xmWakeBean) {
        // Uses the bean's own mode; sendWakeUpWithMode lets a caller override it.
        sendWakeUpWithMode(xmWakeBean, xmWakeBean.getMode());
    }

    /**
     * The WatchDevice action under code 9989: the device answers under the same seq, then reports
     * its P2P details in a P2PStatus notification.
     */
    @Override
    public void sendWakeUpWithMode(XmWakeBean xmWakeBean, int mode) {
        XmExpands xmExpands = expands(xmWakeBean.getProductId(), xmWakeBean.getSn());
        // The wake key goes only onto this call's XmExpands, not into the payload.
        xmExpands.setWakeKey(xmWakeBean.getWakeKey());
        try {
            JSONObject payload = new JSONObject();
            // The payload holds only the mode and the bean's P2P flag.
            payload.put(MqttConstants.PropertyKeys.modeKey, mode);
            payload.put(MqttConstants.PropertyKeys.p2pFlagKey, xmWakeBean.getP2P_flag());
            publisher.sendAppAction(xmExpands, MqttConstants.ActionNames.watchDeviceValue, 9989, payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
