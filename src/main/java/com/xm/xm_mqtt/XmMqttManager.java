/*
 * Single entry point of the MQTT SDK: one lazily created instance forwards every call except
 * getVersion to one of three collaborators. Connection lifecycle, configuration, listeners and
 * crash capture go to the XmMqttClient singleton. The deprecated product-id/serial overloads, plus
 * raw, BLE-log and wake-up sends, go to a LegacyMqttSender. Overloads taking XmExpands go to a
 * DeviceEventListener, together with a message-type constant from XmMqttMsgType that each method
 * fixes. Since get() is the only way to obtain the instance, the constructor hands the client its
 * main-looper Handler before any of these calls can run.
 */
package com.xm.xm_mqtt;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.xm.xm_mqtt.bean.MqttLogcatBean;
import com.xm.xm_mqtt.bean.PirRadarParams;
import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.bean.XmMqttMsgType;
import com.xm.xm_mqtt.bean.XmMqttSetting;
import com.xm.xm_mqtt.bean.XmWakeBean;
import com.xm.xm_mqtt.callback.XmMqttListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmMqttManager {
    /**
     * Created by the first get() call and never reset here.
     */
    private static XmMqttManager instance;

    //region Constructor & SDK name
    private XmMqttManager() {
        // Both branches bind the Handler to the main looper. On the main thread, new Handler()
        // uses the current looper, which is the main one; on any other thread, the main looper is
        // named explicitly. Work posted through this Handler therefore runs on the main thread,
        // whichever thread first calls get().
        if(Looper.myLooper() == Looper.getMainLooper()){
            XmMqttClient.getInstance().setHandler(new Handler());
        }else {
            XmMqttClient.getInstance().setHandler(new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Synchronized, so two threads making the first call at once cannot build two managers and
     * install two Handlers.
     */
    public static synchronized XmMqttManager get(){
        if(instance == null){
            instance = new XmMqttManager();
        }
        return instance;
    }
    //endregion


    //region SDK core inter
    private LegacyMqttSender legacySender = new DefaultLegacyMqttSender();
    /**
     * Field initialisers run before the constructor body, so both senders exist before the Handler
     * is installed; neither field is ever reassigned.
     */
    private DeviceEventListener expandsSender = new MqttPublisher();

    /** mqtt工具包初始化 */
    public void init(Application mApp) {
        // Passes the Application to the client; the manager keeps no reference to it.
        XmMqttClient.getInstance().init(mApp);
    }


    /** 获得工具包版本号 */
    public String getVersion() {
        // The only method that touches neither the client nor a sender; it returns a constant.
        return MqttConstants.sdkVersion;
    }


    /**
     * 开启mqtt服务，mqtt服务连接
     */
    public void startConnect() {
        // The fixed value 3 goes to connect as is, just as stopMqtt passes 7 and setAutoConnect
        // passes 2.
        XmMqttClient.getInstance().connect(3);

    }

    /**设置mqtt本地 appKey，appSecret参数 */
    public void configAppKey(String appKey, String appSecret) {
        // Key and secret are forwarded unchanged; nothing here checks them.
        XmMqttClient.getInstance().configure(appKey, appSecret);
    }


    /**
     * 获取mqtt配置设置对象
     */
    public XmMqttSetting getMqttConfigSetting() {
        // Returns whatever setting object the client holds; the setLog overloads below write into
        // it.
        return XmMqttClient.getInstance().getSetting();
    }

    /**
     * 关闭mqtt服务
     */
    public void stopMqtt() {
        XmMqttClient.getInstance().stopMqtt(7);
    }

    /**
     * mqtt连接释放
     */
    public void releaseMqtt() {
        XmMqttClient.getInstance().resetConnection();
    }

    /** 请求获取mqtt参数 */
    public void getMqttParams() {
        XmMqttClient.getInstance().requestMqttParams();
    }


    /** 返回当前mqtt连接状态 */
    public boolean isConnected() {
        // Reports the client's state at the moment of the call.
        return XmMqttClient.getInstance().isConnected();
    }


    /**
     * 更新mqtt 权限信息
     */
    public void setAuthorization(String Token) {
        // The token is forwarded unchanged.
        XmMqttClient.getInstance().setAuthorization(Token);
    }


    public int setAutoConnect(boolean isOn) {
        // Returns the int the client reports, with the fixed 2 as the second argument.
        return XmMqttClient.getInstance().setAutoConnect(isOn, 2);

    }


    /**
     * Legacy form, where the device is named by productId and deviceSn; the XmExpands overload
     * below carries its own message type, so callers supply only the values.
     */
    public void setAutoRespond(String productId, String deviceSn, boolean isOpen, int mode, int delay, int duration, int count) {
        legacySender.setAutoRespond(productId, deviceSn, isOpen, mode, delay, duration, count);
    }

    public void setAutoRespond(XmExpands xmExpands, boolean isOpen, int mode, int delay, int duration, int count) {
        expandsSender.setDeviceAutoRespond(XmMqttMsgType.mqtt_setup_auto_respond, xmExpands, isOpen, mode, delay, duration, count);
    }


    /** 摄像头是否开启，isOpen true 开启 */
    @Deprecated
    public void setCameraOn(String productId, String deviceSn, boolean isOpen) {
        legacySender.setCameraOn(productId, deviceSn, isOpen);

    }

    public void setCameraOn(XmExpands xmExpands, boolean isOpen) {
        expandsSender.setDeviceCameraOn(XmMqttMsgType.mqtt_setup_camera_switch, xmExpands, isOpen);
    }


    /** 设置检测类型 */
    @Deprecated
    public void setDetectionType(String productId, String deviceSn, int type) {
        legacySender.setDetectionType(productId, deviceSn, type);

    }

    public void setDetectionType(XmExpands xmExpands, int type) {
        expandsSender.setDeviceDetectionType(XmMqttMsgType.mqtt_setup_detection_type, xmExpands, type);
    }


    /** 是否开启HDR，isOpen true 开启 */
    @Deprecated
    public void setHDROn(String productId, String deviceSn, boolean isOpen) {
        legacySender.setHdrOn(productId, deviceSn, isOpen);

    }

    public void setHDROn(XmExpands xmExpands, boolean isOpen) {
        expandsSender.setDeviceHdrOn(XmMqttMsgType.mqtt_setup_hdr_proc, xmExpands, isOpen);
    }


    /**
     * Its XmExpands counterpart near the end of the class is deprecated too and maps isOn to 1 or
     * 0.
     */
    @Deprecated
    public void setLightStatusProc(String productId, String deviceSn, boolean isOn) {
        legacySender.setLightStatusProc(productId, deviceSn, isOn);

    }


    /** 设置是否输出日志 */
    @Deprecated
    public void setLog(boolean isLog) {
        // Calls getMqttConfigSetting for each write, so each flag goes to whatever object the
        // client returns at that moment.
        getMqttConfigSetting().setLog(isLog);
    }

    /** 设置是否输出日志及日志输出方式 */
    @Deprecated
    public void setLog(boolean isLog, boolean isLogger) {
        getMqttConfigSetting().setLog(isLog);
        getMqttConfigSetting().setLogger(isLogger);
    }


    /** 是否显示logo，isOpen true 开启 */
    @Deprecated
    public void setLogoOn(String productId, String deviceSn, boolean isOpen) {
        legacySender.setLogoOn(productId, deviceSn, isOpen);

    }

    /**
     * Unlike the boolean legacy form, this overload takes an int mode that is passed through to
     * setDeviceLogo.
     */
    public void setLogoOn(XmExpands xmExpands, int mode) {
        expandsSender.setDeviceLogo(XmMqttMsgType.mqtt_setup_logo_proc, xmExpands, mode);
    }


    /** 是否开启麦，isOpen true 开启 */
    @Deprecated
    public void setMicVol(String productId, String deviceSn, boolean isOpen, int volume) {
        legacySender.setMicVol(productId, deviceSn, isOpen, volume);

    }

    public void setMicVol(XmExpands xmExpands, boolean isOpen, int volume) {
        expandsSender.setDeviceMicVol(XmMqttMsgType.mqtt_setup_mic_proc, xmExpands, isOpen, volume);
    }


    /** 镜像模式设置 */
    @Deprecated
    public void setMirrorModeProc(String productId, String deviceSn, int mirrorIndicator) {
        legacySender.setMirrorModeProc(productId, deviceSn, mirrorIndicator);

    }

    /**
     * sendMirrorMode uses a different message type, mqtt_setup_mirror_mode, and a different sender
     * method.
     */
    @Deprecated
    public void setMirrorModeProc(XmExpands xmExpands, int mirrorIndicator) {
        expandsSender.setDeviceMirrorMode(XmMqttMsgType.mqtt_setup_mirror_mode_proc, xmExpands, mirrorIndicator);
    }

    /** 移动追踪开关 */
    @Deprecated
    public void setMotionDetectionSwitch(String productId, String deviceSn, int value) {
        legacySender.setMotionDetectionSwitch(productId, deviceSn, value);

    }

    public void setMotionDetectionSwitch(XmExpands xmExpands, int value) {
        expandsSender.setDeviceMotionDetection(XmMqttMsgType.mqtt_setup_motion_detection_switch, xmExpands, value);
    }


    /** 是否开启PIR ,onOff true 开启 */
    @Deprecated
    public void setPirProc(String productId, String deviceSn, boolean onOff, int mode) {
        legacySender.setPirProc(productId, deviceSn, onOff, mode);

    }

    public void setPirProc(XmExpands xmExpands, boolean onOff, int mode) {
        expandsSender.setDevicePir(XmMqttMsgType.mqtt_setup_pir_proc, xmExpands, onOff, mode);
    }

    /**
     * 设置隐私区域
     *
     * */
    public void setPrivacyArea(XmExpands xmExpands, JSONObject jo) {
        // Only an XmExpands form exists; the caller's JSONObject is passed through as built.
        expandsSender.setDevicePrivacyArea(XmMqttMsgType.mqtt_setup_area_privacy_rect, xmExpands, jo);
    }

    /** 录音开关 */
    @Deprecated
    public void setRecordAudioSwiProc(String productId, String deviceSn, int mode) {
        legacySender.setRecordAudioSwiProc(productId, deviceSn, mode);

    }

    public void setRecordAudioSwiProc(XmExpands xmExpands, int mode) {
        expandsSender.setDeviceRecordAudio(XmMqttMsgType.mqtt_setup_record_audio_swi_pro, xmExpands, mode);
    }

    /** 录像模式设置 */
    @Deprecated
    public void setRecordWorkModeProc(String productId, String deviceSn, int workMode, int type, int duration) {
        legacySender.setRecordWorkMode(productId, deviceSn, workMode, type, duration);

    }

    /**
     * Sets option to 1 and delegates to the five-argument overload; for example, (x, 2, 0, 30)
     * sends (x, 2, 0, 30, 1).
     */
    public void setRecordWorkModeProc(XmExpands xmExpands, int workMode, int type, int duration) {
        setRecordWorkModeProc(xmExpands, workMode, type, duration, 1);
    }

    public void setRecordWorkModeProc(XmExpands xmExpands, int workMode, int type, int duration, int option) {
        expandsSender.setDeviceRecordWorkMode(XmMqttMsgType.mqtt_setup_record_work_mode_proc, xmExpands, workMode, type, duration, option);
    }


    /** 设置铃声音量 */
    @Deprecated
    public void setRing_volProc(String productId, String deviceSn, int volume) {
        legacySender.setRingVolProc(productId, deviceSn, volume);

    }

    public void setRing_volProc(XmExpands xmExpands, int volume) {
        expandsSender.setDeviceRingVol(XmMqttMsgType.mqtt_setup_ring_vol, xmExpands, volume);
    }


    /** 场景模式设置 */
    @Deprecated
    public void setSceneModeProc(String productId, String deviceSn, int type, int inter_time, int video_time, int photo_num, int picture_interval) {
        // Has no XmExpands counterpart; sendSceneMode is the XmExpands method, and it takes a
        // JSONArray of scenes.
        legacySender.setSceneMode(productId, deviceSn, type, inter_time, video_time, photo_num, picture_interval);

    }

    @Deprecated
    public void setVisionProc(String productId, String deviceSn, int mode) {
        legacySender.setVision(productId, deviceSn, mode);

    }

    /**
     * Shares mqtt_setup_vision_proc with sendNightVisionMode but goes through setDeviceVisionMode
     * rather than setDeviceNightVisionMode.
     */
    public void setVisionProc(XmExpands xmExpands, int mode) {
        expandsSender.setDeviceVisionMode(XmMqttMsgType.mqtt_setup_vision_proc, xmExpands, mode);
    }


    /** 设置喇叭音量 */
    @Deprecated
    public void setSpeaker_volProc(String productId, String deviceSn, int volume) {
        legacySender.setSpeakerVolProc(productId, deviceSn, volume);
    }

    /**
     * Makes the same sender call, with the same message type, as sendSpeakerVol.
     */
    public void setSpeaker_volProc(XmExpands xmExpands, int volume) {
        expandsSender.setDeviceSpeakerVol(XmMqttMsgType.mqtt_setup_speaker_vol, xmExpands, volume);
    }


    @Deprecated
    public void setZoneCtrlProc(String productId, String deviceSn, int panNum, int tiltNum, String zoomEnable) {
        legacySender.setZoneCtrl(productId, deviceSn, panNum, tiltNum, zoomEnable);

    }

    public void setZoneCtrlProc(XmExpands xmExpands, int panNum, int tiltNum, String zoomEnable) {
        expandsSender.setDeviceZoneCtrl(XmMqttMsgType.mqtt_setup_zone_ctrl_proc, xmExpands, panNum, tiltNum, zoomEnable);
    }

    /** 设置感应区域 */
    @Deprecated
    public void setSenseArea(String productId, String deviceSn, JSONArray list) {
        legacySender.setSenseArea(productId, deviceSn, list);
    }

    /**
     * Both XmExpands overloads use mqtt_setup_area_point: a JSONArray goes to
     * setDeviceActivityZoneList and a JSONObject to setDeviceSenseArea.
     */
    public void setSenseArea(XmExpands xmExpands, JSONArray jsonArray) {
        expandsSender.setDeviceActivityZoneList(XmMqttMsgType.mqtt_setup_area_point, xmExpands, jsonArray);
    }

    public void setSenseArea(XmExpands xmExpands, JSONObject jo) {
        expandsSender.setDeviceSenseArea(XmMqttMsgType.mqtt_setup_area_point, xmExpands, jo);
    }


    /** 发送动态参数 */
    @Deprecated
    public void sendChannelString(String productId, String deviceSn, JSONObject jsonObject) {
        legacySender.sendChannelString(productId, deviceSn, jsonObject);

    }
    /**
     * Both XmExpands overloads use mqtt_expand_channel: a JSONObject goes to sendDeviceChannelJson
     * and a ready-made String to sendDeviceChannelString.
     */
    public void sendChannelString(XmExpands xmExpands, JSONObject jsonObject) {
        expandsSender.sendDeviceChannelJson(XmMqttMsgType.mqtt_expand_channel, xmExpands, jsonObject);
    }
    public void sendChannelString(XmExpands xmExpands, String jsonObject) {
        expandsSender.sendDeviceChannelString(XmMqttMsgType.mqtt_expand_channel, xmExpands, jsonObject);
    }


    /**
     * 发送ble日志，action 为 "ble_bind"
     */
    public void sendBleLogcatExp(String deviceSn, String msg) {
        // Builds two objects: data {"type":"app_operate"} is passed as extra and body {"msg": msg}
        // as the payload, under the fixed action "ble_bind".
        try {
            JSONObject data = new JSONObject();
            data.put("type", "app_operate");
            JSONObject body = new JSONObject();
            body.put("msg", msg);
            legacySender.sendBleLogcatExp("ble_bind", deviceSn, body, data);
        } catch (JSONException e) {
            // JSONObject.put declares JSONException; if it is thrown, the stack trace is printed
            // and nothing is sent.
            e.printStackTrace();
        }
    }

    @Deprecated
    public void sendBleLogcatDev(String productId, String deviceSn) {
        legacySender.sendBleLogcatDev(productId, deviceSn);
    }


    /**
     * 删除设备
     * <p>
     * */
    @Deprecated
    public void sendDeleteDevice(String productId, String deviceSn) {
        legacySender.sendDeleteDevice(productId, deviceSn);
    }

    public void sendDeleteDevice(XmExpands xmExpands) {
        // Deletion goes through sendDeviceReset with mqtt_device_delete.
        expandsSender.sendDeviceReset(XmMqttMsgType.mqtt_device_delete, xmExpands);
    }


    /** 格式化SDCard */
    @Deprecated
    public void sendFormatSDCard(String productId, String deviceSn, int state) {
        legacySender.sendFormatSdCard(productId, deviceSn, state);
    }

    public void sendFormatSDCard(XmExpands xmExpands, int state) {
        expandsSender.sendDeviceFormatSdCard(XmMqttMsgType.mqtt_setup_format_sd_card, xmExpands, state);
    }


    /** DD 铃声类型*/
    @Deprecated
    public void sendDDTonesType(String productId, String deviceSn, int toneIndex) {
        legacySender.sendDdTonesType(productId, deviceSn, toneIndex);

    }

    public void sendDDTonesType(XmExpands xmExpands, int toneIndex) {
        expandsSender.setDeviceTonesType(XmMqttMsgType.mqtt_setup_dd_tones_type, xmExpands, toneIndex);
    }


    /** DD LED状态*/
    @Deprecated
    public void sendDDLed(String productId, String deviceSn, int state) {
        legacySender.sendDdLed(productId, deviceSn, state);
    }

    public void sendDDLed(XmExpands xmExpands, int state) {
        expandsSender.setDeviceLed(XmMqttMsgType.mqtt_setup_dd_led_state, xmExpands, state);
    }


    /** DD 是否开启告警 */
    @Deprecated
    public void sendDDAlertState(String productId, String deviceSn, int onOff) {
        legacySender.sendDdAlertState(productId, deviceSn, onOff);
    }

    public void sendDDAlertState(XmExpands xmExpands, int onOff) {
        expandsSender.setDeviceAlertState(XmMqttMsgType.mqtt_setup_dd_alert_state, xmExpands, onOff);
    }

    /** DD 铃声声音 */
    @Deprecated
    public void sendDDRingtoneVolume(String productId, String deviceSn, int volume) {
        legacySender.sendDdRingtoneVolume(productId, deviceSn, volume);

    }

    public void sendDDRingtoneVolume(XmExpands xmExpands, int volume) {
        expandsSender.setDeviceRingtoneVolume(XmMqttMsgType.mqtt_setup_dd_ringtone_volume, xmExpands, volume);
    }


    /**
     * OTA升级
     */
    @Deprecated
    public void sendOTAUpdate(String productId, String deviceSn) {
        legacySender.sendOtaUpdate(productId, deviceSn);
    }

    public void sendOTAUpdate(XmExpands xmExpands) {
        // The OTA request goes through sendDeviceCheckOta with mqtt_request_ota_update.
        expandsSender.sendDeviceCheckOta(XmMqttMsgType.mqtt_request_ota_update, xmExpands);
    }


    /**
     * 发送快速回复消息
     */
    @Deprecated
    public void sendQuickReply(String productId, String deviceSn, int state) {
        legacySender.sendQuickReply(productId, deviceSn, state);
    }

    public void sendQuickReply(XmExpands xmExpands, int state) {
        expandsSender.sendDeviceQuickReply(XmMqttMsgType.mqtt_setup_quick_reply, xmExpands, state);
    }


    /**
     * 发送任意消息 到指定的topic
     */
    public void sendArbitrarilyMessage(String topic, JSONObject msg) {
        // Topic and message go unchanged to the legacy sender; there is no XmExpands form.
        legacySender.sendArbitraryMessage(topic, msg);
    }


    /**
     * 发送mqtt消息
     */
    public void sendMqttMessage(String productId, JSONObject dataTransMsg) {
        legacySender.sendMqttMessage(productId, dataTransMsg);
    }


    /**
     * 远程重启设备
     */
    @Deprecated
    public void sendRestartDevice(String productId, String deviceSn) {
        legacySender.sendRestartDevice(productId, deviceSn);
    }
    public void sendRestartDevice(XmExpands xmExpands) {
        expandsSender.sendDeviceReboot(XmMqttMsgType.mqtt_device_restart, xmExpands);
    }


    /**
     * 发送屏幕参数
     */
    @Deprecated
    public void sendScreenParams(String productId, String deviceSn, boolean isOpen, int mirrorModel, int direction) {
        legacySender.setScreenParams(productId, deviceSn, isOpen, mirrorModel, direction);
    }
    public void sendScreenParams(XmExpands xmExpands, boolean isOpen, int mirrorModel, int direction) {
        expandsSender.setDeviceScreenParams(XmMqttMsgType.mqtt_setup_screen, xmExpands, isOpen, mirrorModel, direction);
    }


    //提交App控制事件
    public void sendAppControl(XmExpands xmExpands, int actionId, JSONObject jsonExtra) {
        // No message-type constant is passed; actionId and jsonExtra reach the sender as given.
        expandsSender.sendAppControl(xmExpands, actionId, jsonExtra);
    }

    //设置告警类型
    public void sendAlertType(XmExpands xmExpands, int type) {
        expandsSender.setDeviceAlertType(XmMqttMsgType.mqtt_setup_alert_type, xmExpands, type);
    }

    //设置蜂鸣器开关
    public void sendBuzzerSwitch(XmExpands xmExpands, int isOpen, long delay, int period) {
        // delay is a long, while isOpen and period are ints.
        expandsSender.sendDeviceBuzzerSwitch(XmMqttMsgType.mqtt_setup_buzzer_switch, xmExpands, isOpen, delay, period);
    }

    public void sendKeepAlive(XmExpands xmExpands, int type, int value) {
        expandsSender.keepAliveDevice(XmMqttMsgType.mqtt_setup_keep_alive, xmExpands, type, value);
    }

    //活动计划
    public void sendActivityPlan() {
        // Both activity calls pass a fixed 0 as the first argument and name no device.
        expandsSender.sendActivityReady(0);
    }

    //活动打点
    public void sendActivityPoint(String h5url, int type, String title) {
        expandsSender.sendActivityPoint(0, h5url, type, title);
    }

    //设置设置声光灯开关
    public void sendLightStatus(XmExpands xmExpands, int value) {
        expandsSender.setDeviceLightStatus(XmMqttMsgType.mqtt_setup_light_status_proc, xmExpands, value);
    }

    //设置镜像状态
    public void sendMirrorMode(XmExpands xmExpands, int value) {
        expandsSender.setDeviceMirrorModeEnum(XmMqttMsgType.mqtt_setup_mirror_mode, xmExpands, value);
    }

    //设置夜视模式
    public void sendNightVisionMode(XmExpands xmExpands, int value) {
        // Same message type as setVisionProc(XmExpands, int), but a different sender method.
        expandsSender.setDeviceNightVisionMode(XmMqttMsgType.mqtt_setup_vision_proc, xmExpands, value);
    }

    //设置通知方式
    public void sendNotificationMode(XmExpands xmExpands, int value) {
        expandsSender.setDeviceNotificationMode(XmMqttMsgType.mqtt_notification_mode, xmExpands, value);
    }

    //设置音量
    public void sendSpeakerVol(XmExpands xmExpands, int value) {
        expandsSender.setDeviceSpeakerVol(XmMqttMsgType.mqtt_setup_speaker_vol, xmExpands, value);
    }

    public void sendVision(XmExpands xmExpands, int mode, int value) {
        // Uses mqtt_setup_vision, which differs from the mqtt_setup_vision_proc used by the two
        // vision-mode methods above.
        expandsSender.sendDeviceVision(XmMqttMsgType.mqtt_setup_vision, xmExpands, mode, value);
    }

    public void sendVisualSwitch(XmExpands xmExpands, int alertType, int forceAlert) {
        expandsSender.sendDeviceVisualSwitch(XmMqttMsgType.mqtt_setup_visual_switch, xmExpands, alertType, forceAlert);
    }

    //开启延时摄影
    public void sendTimeLapse(XmExpands xmExpands, long start, long end, long thumbSize, long downloadSize) {
        // start, end, thumbSize and downloadSize are longs passed through unchanged.
        expandsSender.setDeviceTimeLapse(XmMqttMsgType.mqtt_setup_time_lapse, xmExpands, start, end, thumbSize, downloadSize);
    }

    //开启检测包裹
    public void sendPackageDetectionSwitch(XmExpands xmExpands, int value) {
        expandsSender.setDevicePackageDetectionSwitch(XmMqttMsgType.mqtt_setup_package_detection_switch, xmExpands, value);
    }

    //开启或关闭麦克风
    public void sendMicStatus(XmExpands xmExpands, int value) {
        expandsSender.setDeviceMicStatus(XmMqttMsgType.mqtt_setup_mic_status, xmExpands, value);
    }

    //推流清晰度设置
    public void sendCurrentStreamQuality(XmExpands xmExpands, int value) {
        // Current and live stream quality use separate message types and sender methods:
        // mqtt_live_current_stream_quality with sendDeviceCurrentStreamQuality here, and
        // mqtt_live_stream_quality with sendDeviceStreamQuality below.
        expandsSender.sendDeviceCurrentStreamQuality(XmMqttMsgType.mqtt_live_current_stream_quality, xmExpands, value);
    }

    //拉流清晰度设置
    public void sendLiveStreamQuality(XmExpands xmExpands, int value) {
        expandsSender.sendDeviceStreamQuality(XmMqttMsgType.mqtt_live_stream_quality, xmExpands, value);
    }

    public void sendLiveAppRecordVideo(XmExpands xmExpands, int value) {
        expandsSender.sendDeviceAppRecordVideo(XmMqttMsgType.mqtt_live_app_record_video, xmExpands, value);
    }

    public void sendLiveMicStatus(XmExpands xmExpands, int value) {
        // Differs from sendMicStatus, which uses mqtt_setup_mic_status and setDeviceMicStatus.
        expandsSender.sendDeviceMicStatus(XmMqttMsgType.mqtt_live_mic_status, xmExpands, value);
    }

    //设置清晰度
    public void sendVideoQuality(XmExpands xmExpands, int value) {
        expandsSender.setDeviceVideoQuality(XmMqttMsgType.mqtt_video_quality, xmExpands, value);
    }

    //发送led灯的亮灭状态
    public void sendLedStatus(XmExpands xmExpands, int value) {
        expandsSender.setDeviceLedStatus(XmMqttMsgType.mqtt_setup_led_status, xmExpands, value);
    }

    //发送补光灯的亮度范围
    public void sendSpotlightBrightness(XmExpands xmExpands, int value) {
        expandsSender.setDeviceSpotlightBrightness(XmMqttMsgType.mqtt_setup_spotlight_brightness, xmExpands, value);
    }

    //发送补光灯的亮度类型
    public void sendSpotlightType(XmExpands xmExpands, int value) {
        expandsSender.setDeviceSpotlightType(XmMqttMsgType.mqtt_setup_spotlight_type, xmExpands, value);
    }

    //设置充电模式
    public void sendSetChargeMode(XmExpands xmExpands, int value) {
        expandsSender.setDeviceChargeMode(XmMqttMsgType.mqtt_setup_charge_mode, xmExpands, value);
    }

    //设置场景模式
    public void sendSceneMode(XmExpands xmExpands, JSONArray sceneList) {
        expandsSender.setDeviceSceneMode(XmMqttMsgType.mqtt_setup_scene_mode, xmExpands, sceneList);
    }

    //设置PIR雷达参数
    public void sendPirRadar(XmExpands xmExpands, PirRadarParams radarParams) {
        expandsSender.setDevicePirRadar(XmMqttMsgType.mqtt_setup_pir_radar, xmExpands, radarParams);
    }


    //发送事件
    public void sendEvent(XmExpands xmExpands, String source, int limit, JSONObject jo) {
        // sendEvent and sendAction make the same sendAppAction call; only the parameter names
        // differ, so (x, "a", 3, jo) sends the same thing through either.
        expandsSender.sendAppAction(xmExpands, source, limit, jo);
    }

    //发送动作
    public void sendAction(XmExpands xmExpands, String type, int count, JSONObject jo) {
        expandsSender.sendAppAction(xmExpands, type, count, jo);
    }

    @Deprecated
    public void setLightStatusProc(XmExpands xmExpands, boolean isOn) {
        // Maps true to 1 and false to 0, which gives the same call as sendLightStatus(x, 1) or
        // sendLightStatus(x, 0).
        expandsSender.setDeviceLightStatus(XmMqttMsgType.mqtt_setup_light_status_proc, xmExpands, (isOn ? 1 : 0));
    }
    //endregion


    public void wakeupMode(XmWakeBean xmWakeBean) {
        // Same legacy call as sendWakeUp(XmWakeBean); the two methods are interchangeable.
        legacySender.sendWakeUp(xmWakeBean);
    }

    public void sendWakeUp(XmWakeBean xmWakeBean) {
        legacySender.sendWakeUp(xmWakeBean);
    }

    public void sendLogcatMessage(int mode ,String topic, MqttLogcatBean message) {
        // The caller chooses mode and topic, which are passed with the bean to sendLogcatReport.
        expandsSender.sendLogcatReport(mode, topic, message);
    }


    public void sendWakeUp(XmWakeBean xmWakeBean,int mode) {
        // The mode overload goes to sendWakeUpWithMode rather than sendWakeUp.
        legacySender.sendWakeUpWithMode(xmWakeBean, mode);
    }


    public void enableCaptureCrash(boolean isSafe) {
        // The flag is passed straight to setSafeCallbacks; the manager stores none of it.
        XmMqttClient.getInstance().setSafeCallbacks(isSafe);
    }

    public void addXmMqttListener(XmMqttListener mqttListener) {
        // Adding, removing, clearing and printing all act on the client's listener collection; the
        // manager keeps no list of its own.
        XmMqttClient.getInstance().addListener(mqttListener);
    }

    public void removeXmMqttListener(XmMqttListener mqttListener) {
        XmMqttClient.getInstance().removeListener(mqttListener);
    }

    public void removeAllXmMqttListener() {
        XmMqttClient.getInstance().clearListeners();
    }

    public void logMqttListenerFlag() {
        // 打印所有的MqttListener对象
        XmMqttClient.getInstance().printListeners();
    }

}
