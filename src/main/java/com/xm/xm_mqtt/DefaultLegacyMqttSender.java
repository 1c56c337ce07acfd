package com.xm.xm_mqtt;

import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.bean.XmWakeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LegacyMqttSender XmMqttManager uses: each call addresses the device by product id and serial
 * number and goes out through MqttPublisher under the code of the matching XmExpands call.
 */
public class DefaultLegacyMqttSender implements LegacyMqttSender {
    private final MqttPublisher publisher = new MqttPublisher();

    private static XmExpands expands(String productId, String deviceSn) {
        XmExpands xmExpands = new XmExpands();
        xmExpands.setProductId(productId);
        xmExpands.setSn(deviceSn);
        return xmExpands;
    }

    @Override
    public void setHdrOn(String productId, String deviceSn, boolean isOpen) {
        publisher.setDeviceHdrOn(10011, expands(productId, deviceSn), isOpen);
    }

    @Override
    public void setCameraOn(String productId, String deviceSn, boolean isOpen) {
        publisher.setDeviceCameraOn(10001, expands(productId, deviceSn), isOpen);
    }

    @Override
    public void setDetectionType(String productId, String deviceSn, int type) {
        publisher.setDeviceDetectionType(10012, expands(productId, deviceSn), type);
    }

    @Override
    public void setMicVol(String productId, String deviceSn, boolean isOpen, int volume) {
        publisher.setDeviceMicVol(10007, expands(productId, deviceSn), isOpen, volume);
    }

    @Override
    public void setLightStatusProc(String productId, String deviceSn, boolean isOn) {
        publisher.setDeviceLightStatus(10003, expands(productId, deviceSn), isOn ? 1 : 0);
    }

    @Override
    public void setLogoOn(String productId, String deviceSn, boolean isOpen) {
        publisher.setDeviceLogo(10010, expands(productId, deviceSn), isOpen ? 1 : 0);
    }

    @Override
    public void setPirProc(String productId, String deviceSn, boolean onOff, int mode) {
        publisher.setDevicePir(10006, expands(productId, deviceSn), onOff, mode);
    }

    @Override
    public void setRecordAudioSwiProc(String productId, String deviceSn, int mode) {
        publisher.setDeviceRecordAudio(10014, expands(productId, deviceSn), mode);
    }

    @Override
    public void setRecordWorkMode(String productId, String deviceSn, int workMode, int type, int duration) {
        publisher.setDeviceRecordWorkMode(10005, expands(productId, deviceSn), workMode, type, duration, 1);
    }

    @Override
    public void setRingVolProc(String productId, String deviceSn, int volume) {
        publisher.setDeviceRingVol(10016, expands(productId, deviceSn), volume);
    }

    @Override
    public void setSceneMode(String productId, String deviceSn, int type, int interTime, int videoTime, int photoNum, int pictureInterval) {
        try {
            JSONObject scene = new JSONObject();
            scene.put(MqttConstants.PropertyKeys.typeKey, type);
            scene.put("inter_time", interTime);
            scene.put("video_time", videoTime);
            scene.put("photo_num", photoNum);
            scene.put("picture_interval", pictureInterval);
            publisher.sendField(expands(productId, deviceSn), 10009, MqttConstants.PropertyKeys.sceneModeValue, scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSpeakerVolProc(String productId, String deviceSn, int volume) {
        publisher.setDeviceSpeakerVol(10015, expands(productId, deviceSn), volume);
    }

    @Override
    public void setMirrorModeProc(String productId, String deviceSn, int mirrorIndicator) {
        publisher.setDeviceMirrorMode(10004, expands(productId, deviceSn), mirrorIndicator);
    }

    @Override
    public void setVision(String productId, String deviceSn, int type) {
        publisher.setDeviceVisionMode(10002, expands(productId, deviceSn), type);
    }

    @Override
    public void setZoneCtrl(String productId, String deviceSn, int panNum, int tiltNum, String zoomEnable) {
        publisher.setDeviceZoneCtrl(10008, expands(productId, deviceSn), panNum, tiltNum, zoomEnable);
    }

    @Override
    public void setMotionDetectionSwitch(String productId, String deviceSn, int value) {
        publisher.setDeviceMotionDetection(10100, expands(productId, deviceSn), value);
    }

    @Override
    public void setScreenParams(String productId, String deviceSn, boolean isOpen, int mirrorModel, int direction) {
        publisher.setDeviceScreenParams(10200, expands(productId, deviceSn), isOpen, mirrorModel, direction);
    }

    @Override
    public void setAutoRespond(String productId, String deviceSn, boolean isOpen, int mode, int delay, int duration, int count) {
        publisher.setDeviceAutoRespond(10013, expands(productId, deviceSn), isOpen, mode, delay, duration, count);
    }

    @Override
    public void sendDeleteDevice(String productId, String deviceSn) {
        publisher.sendDeviceReset(9997, expands(productId, deviceSn));
    }

    @Override
    public void sendFormatSdCard(String productId, String deviceSn, int state) {
        publisher.sendDeviceFormatSdCard(10019, expands(productId, deviceSn), state);
    }

    @Override
    public void sendQuickReply(String productId, String deviceSn, int state) {
        publisher.sendDeviceQuickReply(10018, expands(productId, deviceSn), state);
    }

    @Override
    public void sendOtaUpdate(String productId, String deviceSn) {
        publisher.sendDeviceCheckOta(11000, expands(productId, deviceSn));
    }

    @Override
    public void sendRestartDevice(String productId, String deviceSn) {
        publisher.sendDeviceReboot(9998, expands(productId, deviceSn));
    }

    @Override
    public void sendDdLed(String productId, String deviceSn, int state) {
        publisher.setDeviceLed(10800, expands(productId, deviceSn), state);
    }

    @Override
    public void sendDdAlertState(String productId, String deviceSn, int onOff) {
        publisher.setDeviceAlertState(10803, expands(productId, deviceSn), onOff);
    }

    @Override
    public void sendDdRingtoneVolume(String productId, String deviceSn, int volume) {
        publisher.setDeviceRingtoneVolume(10802, expands(productId, deviceSn), volume);
    }

    @Override
    public void sendDdTonesType(String productId, String deviceSn, int toneIndex) {
        publisher.setDeviceTonesType(10801, expands(productId, deviceSn), toneIndex);
    }

    @Override
    public void setSenseArea(String productId, String deviceSn, JSONArray list) {
        publisher.setDeviceActivityZoneList(10017, expands(productId, deviceSn), list);
    }

    @Override
    public void sendChannelString(String productId, String deviceSn, JSONObject jsonObject) {
        publisher.sendDeviceChannelJson(990000, expands(productId, deviceSn), jsonObject);
    }

    @Override
    public void sendArbitraryMessage(String topic, JSONObject msg) {
        publisher.sendToDevice(topic, msg, null);
    }

    @Override
    public void sendMqttMessage(String productId, JSONObject dataTransMsg) {
        publisher.sendDeviceJson(0, expands(productId, null), dataTransMsg);
    }

    @Override
    public void sendBleLogcatDev(String productId, String deviceSn) {
        sendLogcat("DEV", null, expands(productId, deviceSn), null, null);
    }

    @Override
    public void sendBleLogcatExp(String action, String deviceSn, JSONObject jsonObject, JSONObject extra) {
        sendLogcat("APP", action, expands(null, deviceSn), jsonObject, extra);
    }

    /** A logcat report goes to the fixed logcat topic, not to the device. */
    private void sendLogcat(String source, String action, XmExpands xmExpands, JSONObject payload, JSONObject extra) {
        try {
            JSONObject request = new JSONObject();
            request.put(MqttConstants.PropertyKeys.fromKey, source);
            request.put(MqttConstants.PropertyKeys.tagKey, action);
            JSONObject exp = new JSONObject();
            exp.put(MqttConstants.productIdKey, xmExpands.getProductId());
            exp.put(MqttConstants.snKey, xmExpands.getSn());
            request.put(MqttConstants.expandsKey, exp);
            request.put(MqttConstants.payloadKey, payload == null ? new JSONObject() : payload);
            request.put(MqttConstants.PropertyKeys.extendKey, extra);
            publisher.sendToDevice(MqttConstants.logcatPublishTopic, request, xmExpands);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendWakeUp(XmWakeBean xmWakeBean) {
        sendWakeUpWithMode(xmWakeBean, xmWakeBean.getMode());
    }

    /**
     * The WatchDevice action under code 9989: the device answers under the same seq, then reports
     * its P2P details in a P2PStatus notification.
     */
    @Override
    public void sendWakeUpWithMode(XmWakeBean xmWakeBean, int mode) {
        XmExpands xmExpands = expands(xmWakeBean.getProductId(), xmWakeBean.getSn());
        xmExpands.setWakeKey(xmWakeBean.getWakeKey());
        try {
            JSONObject payload = new JSONObject();
            payload.put(MqttConstants.PropertyKeys.modeKey, mode);
            payload.put(MqttConstants.PropertyKeys.p2pFlagKey, xmWakeBean.getP2P_flag());
            publisher.sendAppAction(xmExpands, MqttConstants.ActionNames.watchDeviceValue, 9989, payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
