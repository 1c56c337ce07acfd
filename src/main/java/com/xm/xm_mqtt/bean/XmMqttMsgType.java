/*
 * Integer codes for MQTT messaging: four send-callback results (0, 1, -1, -2) and command codes
 * for setting, live-stream, wake, restart, delete, channel, heartbeat, notification, upgrade and
 * doorbell operations. All are static final int literals, so they are compile-time constants
 * usable as switch case labels, and every public value is distinct, so no two cases collide. Most
 * setting codes start at 10001, but they are not declared in numeric order and leave gaps, so a
 * new code must be checked against the whole list.
 */
package com.xm.xm_mqtt.bean;

/**
 * mqtt消息类型
 */
public class  XmMqttMsgType {

    /**
     * Only 1 means the send went through; -1 and -2 are also non-zero, so success has to be tested
     * by comparing with mqtt_send_callback_succeed, not by checking for non-zero.
     */
    public static final int mqtt_send_callback_disconnect = 0;//断开连接
    public static final int mqtt_send_callback_succeed =1;//发送成功
    public static final int mqtt_send_callback_fail = -1;//发送失败
    public static final int mqtt_send_callback_error_data =-2;//传入数据错误


    /**
     * startNumber is 10000, one below the first setting code 10001; startNumber_send_type is 1,
     * the same as mqtt_send_callback_succeed, but both are private and cannot be read from
     * outside.
     */
    private static final int startNumber = 10000;
    private static final int startNumber_send_type = 1;


    public static final int mqtt_setup_camera_switch           = 10001;                  //摄像头开关
    public static final int mqtt_setup_vision_proc             = 10002;                  //视觉开关
    public static final int mqtt_setup_light_status_proc       = 10003;                  //灯开关
    public static final int mqtt_setup_mirror_mode_proc        = 10004;                  //屏幕倒置
    public static final int mqtt_setup_record_work_mode_proc   = 10005;                  //录像模式设置
    public static final int mqtt_setup_pir_proc                = 10006;                  //人体感应
    public static final int mqtt_setup_mic_proc                = 10007;                  //麦克风开关
    public static final int mqtt_setup_zone_ctrl_proc          = 10008;                  //设置移动侦测区域
    public static final int mqtt_setup_scene_mode_proc         = 10009;                  //夜视模式
    /**
     * hdr is 10011 and logo 10010, declared out of numeric order; 10020 and 10021 are not assigned
     * in this class, and 10022 is the keep-alive code further down.
     */
    public static final int mqtt_setup_hdr_proc                = 10011;                  //暗光
    public static final int mqtt_setup_logo_proc               = 10010;                 //水印
    public static final int mqtt_setup_detection_type          = 10012;                 //检测类型
    public static final int mqtt_setup_auto_respond            = 10013;                 //设置自动应答
    public static final int mqtt_setup_record_audio_swi_pro    = 10014;                 //录音开关
    public static final int mqtt_setup_speaker_vol             = 10015;                 //扬声器音量
    public static final int mqtt_setup_ring_vol                = 10016;                 //铃声音量
    public static final int mqtt_setup_area_point              = 10017;                 //区域点
    public static final int mqtt_setup_quick_reply             = 10018;                 //快速回复
    public static final int mqtt_setup_format_sd_card          = 10019;                 //格式化SD卡
    /**
     * Numbering jumps from 10019 to 10023 here and runs on to 10034; the live-stream codes 10035
     * to 10039 are declared after 10040 to 10043.
     */
    public static final int mqtt_setup_area_privacy_rect       = 10023;                 //隐私区域设置
    public static final int mqtt_setup_scene_mode              = 10024;                 //场景模式
    public static final int mqtt_setup_buzzer_switch           = 10025;                 //蜂鸣器开关
    public static final int mqtt_setup_visual_switch           = 10026;                 //视觉开关
    public static final int mqtt_setup_mirror_mode             = 10027;                 //镜像模式设置
    public static final int mqtt_setup_time_lapse              = 10028;                 //延时摄影
    public static final int mqtt_setup_alert_type              = 10029;                 //提醒类型
    public static final int mqtt_setup_vision                  = 10030;                 //视觉
    public static final int mqtt_setup_package_detection_switch= 10031;                 //包裹检测
    public static final int mqtt_setup_mic_status              = 10032;                 //麦克风
    public static final int mqtt_setup_SpeakerState            = 10033;                 //扬声器状态
    public static final int mqtt_setup_pir_radar               = 10034;                 //pir雷达
    public static final int mqtt_setup_charge_mode             = 10040;                 //电池状态
    public static final int mqtt_setup_led_status              = 10041;                 //LED状态
    public static final int mqtt_setup_spotlight_brightness    = 10042;                 //聚光灯亮度
    public static final int mqtt_setup_spotlight_type          = 10043;                 //聚光灯类型
    public static final int mqtt_live_stream_quality           = 10035;                 //码率状态
    public static final int mqtt_live_current_stream_quality   = 10036;                 //当前码率
    public static final int mqtt_live_app_record_video         = 10037;                 //视频录制
    public static final int mqtt_live_mic_status               = 10038;                 //麦克风状态
    public static final int mqtt_video_quality                 = 10039;                 //视频质量
    /**
     * The screen and motion-detection switches sit outside the 100xx run at 10200 and 10100, and
     * 10100 is declared second.
     */
    public static final int mqtt_setup_screen                  = 10200;    //息屏
    public static final int mqtt_setup_motion_detection_switch = 10100;  //移动侦测开关
    /**
     * The wake, restart and delete codes (9988 to 9998) fall below 10000, so a range check such as
     * code > 10000 leaves them out.
     */
    public static final int mqtt_wake_up                       = 9989;  //唤醒
    public static final int mqtt_wake_up_cs                    = 9988;//cs唤醒
    public static final int mqtt_device_restart                = 9998;//重启
    public static final int mqtt_device_delete                 = 9997;//删除设备

    /**
     * 990000 lies far outside every other range; the next highest public value is 11000.
     */
    public static final int mqtt_expand_channel                = 990000;//自定义信道
    public static final int mqtt_setup_keep_alive              = 10022;//心跳消息
    public static final int mqtt_notification_mode             = 10900;//通知模式

    public static final int mqtt_request_ota_update            = 11000;//请求升级


    /**
     * 门铃设置
     */
    public static final int mqtt_setup_dd_led_state  = 10800;//LED
    /**
     * Doorbell settings use the separate block 10800 to 10803, starting with the LED code declared
     * just above.
     */
    public static final int mqtt_setup_dd_tones_type  = 10801;//铃声类型
    public static final int mqtt_setup_dd_ringtone_volume  = 10802;//铃声音量
    public static final int mqtt_setup_dd_alert_state  = 10803;//提示状态


}
