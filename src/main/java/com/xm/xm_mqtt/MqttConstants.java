/*
 * Defines the string names shared by the MQTT code: JSON field keys and values for device
 * properties, action names, message type names, a log topic and an SDK version string. The outer
 * class holds the top-level message keys, PropertyKeys the property and command field names,
 * ActionNames the action identifiers, and MessageTypes the four message kinds. Every field is
 * public static but not final, so any assignment replaces the value for every later reader, and
 * none of them is a compile-time constant a switch could use as a case label.
 */
package com.xm.xm_mqtt;

/**
 * Declared abstract with only static members, so it is never instantiated and each value is read
 * through the class name, for example MqttConstants.payloadKey.
 */
public abstract class MqttConstants {

    /**
     * Keys are matched as exact strings, so the mixed spellings here, camelCase "productId" beside
     * snake_case "p2p_product" and "p2p_name", must stay exactly as written.
     */
    public static String productIdKey = "productId";//发布属性参数
    public static String p2pProductKey = "p2p_product";
    public static String snKey = "sn";
    public static String p2pNameKey = "p2p_name";
    public static String expandsKey = "expands";

    /**
     * Key under which a message carries its body; XmMqttResponse keeps a field of the same name.
     */
    public static String payloadKey = "payload";

    /**
     * A complete topic path rather than a JSON key, unlike the other fields of this class.
     */
    public static String logcatPublishTopic = "/sys/logcat/user/publish";

    /**
     * Kept as one opaque string; nothing here splits it into parts, so any comparison of versions
     * has to parse it first.
     */
    public static String sdkVersion = "V1.2.8-20240223";



    /**
     * Names mostly end in Key for a JSON field name or Value for a literal value, but the suffix
     * is not a reliable guide: pirKey holds the same "PIR" as pirTypeValue, and mirrorModeEnumKey
     * holds "MirrorMode" beside mirrorModeKey "mirror_mode", so check the string, not the suffix.
     */
    public abstract static class PropertyKeys{
        public static String endClipKey = "end_clip";
        public static String statusKey = "status";
        /**
         * workModeKey is camelCase "workMode" while workModeLegacyKey further down is "work_mode";
         * they are different JSON keys and are not interchangeable.
         */
        public static String workModeKey = "workMode";
        public static String videoQualityKey = "video_quality";
        public static String pirStateKey = "pir_state";
        public static String typeKey = "type";
        public static String radarStateKey = "radar_state";
        public static String codeKey = "code";
        public static String radarSenKey = "radar_sen";
        public static String stepKey = "step";
        public static String pirSenKey = "pir_sen";
        public static String descKey = "desc";
        public static String pirTypeValue = "PIR";
        public static String messageKey = "message";
        public static String radarTypeValue = "Radar";
        public static String spotlightBriKey = "spotlight_bri";
        public static String timeLapseValue = "TimeLapse";
        public static String contactsKey = "contacts";
        public static String visionValue = "vision";
        public static String mirrorModeEnumKey = "MirrorMode";
        public static String startTimeKey = "start_time";
        public static String alertTypeKey = "alert_type";
        public static String notificationModeKey = "NotificationMode";
        public static String packageDetectionSwitchKey = "package_detection_switch";
        public static String endTimeKey = "end_time";
        public static String micStateKey = "mic_state";
        public static String micVolKey = "mic_vol";
        public static String micTypeValue = "Mic";
        public static String timeFormatKey = "time_format";
        public static String zoneKey = "zone";
        public static String timeZoneKey = "time_zone";
        public static String zoneCtrlValue = "ZoneCtrl";
        public static String micStatusKey = "mic_status";
        public static String sceneModeValue = "SceneMode";
        public static String detectionTypeKey = "detection_type";
        public static String autoRespondSwitchKey = "auto_respond_switch";
        public static String autoRespondFromKey = "auto_respond_from";
        public static String autoRespondToKey = "auto_respond_to";
        public static String protocolKey = "protocol";
        public static String autoRespondVoiceKey = "auto_respond_voice";
        public static String dataKey = "data";
        public static String autoRespondWeekKey = "auto_respond_week";
        public static String extendKey = "extend";
        public static String autoRespondKey = "autoRespond";
        public static String fromKey = "from";
        public static String activityZoneListKey = "activity_zone_list";
        public static String appKey = "app";
        public static String expireKey = "expire";
        public static String markKey = "mark";
        public static String timestampKey = "timestamp";
        /**
         * keepAliveValue, rebootValue and resetValue are PascalCase, while rebootKey further down
         * is lower-case "reboot"; string comparison is case-sensitive, so these never match each
         * other.
         */
        public static String keepAliveValue = "KeepAlive";
        public static String modeKey = "mode";
        public static String rebootValue = "Reboot";
        public static String methodKey = "method";
        public static String resetValue = "Reset";
        public static String actionIdKey = "actionId";
        public static String cameraOnKey = "camera_on";
        /**
         * wakeKeyName holds "wake_key", the same string as wakeKeyKey further down; they are
         * separate fields, so assigning a new value to one leaves the other unchanged.
         */
        public static String wakeKeyName = "wake_key";
        public static String actionKey = "action";
        public static String quickIdKey = "quick_id";
        public static String osdLogoKey = "osd_logo";
        public static String ledStatusKey = "led_status";
        public static String highDynaRangeKey = "high_dyna_range";
        public static String spotlightBrightnessValue = "SpotlightBrightness";
        public static String visionStateKey = "vision_state";
        public static String spotlightTypeValue = "SpotlightType";
        public static String nightVisionModeKey = "NightVisionMode";
        public static String tonesTypeKey = "tones_type";
        public static String qualityKey = "quality";
        public static String ringtoneVolumeKey = "ringtone_volume";
        public static String recordAudioSwiKey = "record_audio_swi";
        public static String chimeAlertStateKey = "chime_alert_state";
        public static String speakerVolKey = "speaker_vol";
        public static String setChargeModeValue = "SetChargeMode";
        public static String speakerStateValue = "SpeakerState";
        /**
         * "enabled" also appears as modeEnabledKey and detailEnabledKey, and "status" as
         * detailStatusKey, so a map keyed by these strings cannot hold two of them at the same
         * level; the second put overwrites the first.
         */
        public static String enabledKey = "enabled";
        public static String ringVolKey = "ring_vol";
        public static String durationKey = "duration";
        public static String lightStatusKey = "light_status";
        public static String brightnessKey = "brightness";
        public static String mirrorModeKey = "mirror_mode";
        /**
         * Upper-case "SCREEN"; a case-sensitive comparison with "Screen" would fail.
         */
        public static String screenValue = "SCREEN";
        public static String motionDetectionSwitchKey = "motion_detection_switch";
        public static String optionKey = "option";
        public static String workModeLegacyKey = "work_mode";
        public static String seqKey = "seq";
        public static String clipLengthKey = "clip_length";
        public static String eventIdKey = "eventId";
        public static String reTriggerKey = "re_trigger";
        public static String activityIdKey = "activity_id";

        // Keys the publishers use. A value repeats an existing key's where both name the same
        // device field.
        public static String wakeKeyKey = "wake_key";
        public static String p2pFlagKey = "p2p_flag";
        public static String tagKey = "tag";
        public static String osKey = "os";
        public static String urlKey = "url";
        public static String titleKey = "title";
        public static String stateKey = "state";
        public static String channelDataKey = "data";
        public static String channelProtocolKey = "protocol";
        public static String lockKey = "lock";
        public static String spotlightTypeKey = "spotlight_type";
        public static String disarmKey = "disarm";
        public static String startScanKey = "start_scan";
        public static String rebootKey = "reboot";
        public static String updateFirmwareKey = "update_firmware";
        public static String queryConfigKey = "query_config";
        public static String syncTimeKey = "sync_time";
        public static String syncFlagKey = "sync";
        public static String calibrateKey = "calibrate";
        public static String chargeModeKey = "charge_mode";
        public static String flagKey = "flag";
        /**
         * "flags" and flagKey "flag" differ only by the trailing s, so using the wrong one writes
         * a different field and nothing here reports it.
         */
        public static String indexedFlagsKey = "flags";
        public static String flagIndexKey = "index";
        public static String switchKey = "switch";
        public static String modeEnabledKey = "enabled";
        public static String directionKey = "direction";
        public static String rangeKey = "range";
        public static String forceAlertKey = "force_alert";
        public static String rangeValue1Key = "value1";
        public static String downloadSizeKey = "download_size";
        public static String thumbSizeKey = "thumb_size";
        public static String rangeValue4Key = "value4";
        public static String clearRangeKey = "clear_range";
        public static String pirKey = "PIR";
        public static String pirSensitivityKey = "pir_sen";
        public static String radarKey = "Radar";
        public static String radarSensitivityKey = "radar_sen";
        public static String textInfoKey = "text_info";
        public static String scriptIdKey = "script_id";
        public static String formatTypeKey = "format_type";
        public static String textKey = "text";
        public static String detailKey = "detail";
        public static String detailEnabledKey = "enabled";
        public static String detailStatusKey = "status";
        public static String detailCycleKey = "cycle";
        public static String detailIntervalKey = "interval";
        public static String detailActorIdKey = "actor_id";
        /**
         * "DeviceValue" differs from ActionNames.deviceAction "DeviceAction" even though both are
         * action-style PascalCase names.
         */
        public static String deviceValueAction = "DeviceValue";
    }

    //动作发布属性参数
    public abstract static class ActionNames{
        /**
         * Action identifiers in PascalCase. formatSdCardValue is spelled "FormatSDCard" with
         * upper-case SD, so the field name does not give the exact text.
         */
        public static String activityReadyValue = "ActivityReady";
        public static String activityPointValue = "ActivityPoint";
        public static String formatSdCardValue = "FormatSDCard";
        public static String buzzerSwitchValue = "BuzzerSwitch";
        public static String playQuickReplyValue = "PlayQuickReply";
        public static String visualSwitchValue = "VisualSwitch";
        public static String streamQualityValue = "StreamQuality";
        public static String currentStreamQualityValue = "CurrentStreamQuality";
        public static String appRecordVideoValue = "AppRecordVideo";
        public static String micStatusValue = "MicStatus";
        public static String checkOtaValue = "CheckOTA";
        public static String watchDeviceValue = "WatchDevice";
        /**
         * These two end in Action rather than Value, but they are the same kind of PascalCase
         * identifier as the entries above.
         */
        public static String timeSyncAction = "TimeSync";
        public static String deviceAction = "DeviceAction";
    }

    //消息类型
    public abstract static class MessageTypes {
        //动作
        public static String appActionType = "AppAction";
        //属性控制
        public static String appControlType = "AppControl";
        //通道
        public static String appChannelType = "AppChannel";
        //事件
        public static String appEventType = "AppEvent";
        // The same four types under the names the publishers use.
        public static String requestType = "AppAction";
        /**
         * Pairs by string: requestType is "AppAction", propertyType "AppControl", channelType
         * "AppChannel" and replyType "AppEvent", so a message typed with either name of a pair is
         * indistinguishable once sent.
         */
        public static String propertyType = "AppControl";
        public static String channelType = "AppChannel";
        public static String replyType = "AppEvent";


    }

}
