/*
 * Holds a device's reported settings and status as a Serializable bean. These include connection
 * strings, battery and signal levels, storage figures, detection, audio, light and display
 * switches, and nested beans for PIR, radar, storage, scene modes, auto-respond and auto-response
 * schedules, time zone, vision and work mode. Nearly every member is a getter or setter over one
 * field; the only reads that transform their value are getMac and getMac_addr, which upper-case
 * the stored text. Several values exist twice in different shapes, such as total, free and used at
 * top level and inside StorageBean, or vision_state and spotlight_bri here and in VisionDTO.
 * Nothing here keeps such pairs in step.
 */
package com.jalvivia.xmapi.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class DeviceInfo implements Serializable {
    /**
     * mac and mac_addr are two independent fields with their own accessors; both are upper-cased
     * only when read, never when written.
     */
    private String cur_ssid, ip_addr, mac, mac_addr, camera_name;
    private String model_name, camera_model;
    private PIRBean PIR;
    private RadarBean Radar;
    private StorageBean Storage;
    private List<SceneModeBean> SceneMode;
    /**
     * These top-level total, free and used ints are separate from StorageBean's fields of the same
     * names, and card_status here is distinct from StorageBean.card_state.
     */
    private int network_type, protected_time, card_status, total, free, used;
    private int battery, wifi_signal;
    private int itemPosition;

    private int camera_on;
    private int detection_type;
    private int motions_num;
    private int video_quality;
    private int mic_status;
    /**
     * speaker_vol, speaker_alarm_vol, ring_vol and ringtone_volume are four separate ints; writing
     * one leaves the others as they were.
     */
    private int speaker_vol;
    private int speaker_alarm_vol;
    private int tones_type;
    private int ring_vol;
    private int ringtone_volume;
    /**
     * Both switches are stored as ints rather than booleans and returned exactly as set.
     */
    private int motion_detection_switch;
    private int package_detection_switch;
    private int spotlight_bri;
    /**
     * Reached through getHigh_dyna_range_state and setHigh_dyna_range_state, not through accessors
     * named after the field.
     */
    private int high_dyna_range;   //HDR
    private int record_audio_swi;//是否录制声音
    private int light_status;

    /**
     * Separate from the vision_state held inside the VisionDTO in the vision field; the same holds
     * for spotlight_bri.
     */
    private int vision_state;
    private int time_format;
    private int osd_logo;
    private int chime_alert_state;
    private int usb_status;

    /**
     * Two distinct beans with their own switch, week and voice fields and different defaults;
     * setting one does not touch the other.
     */
    private AutoRespondBean autoRespond;
    private AutoResponseBean autoResponse;


    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object's
     * state; null until set.
     */
    public ActivityArea[] getActivity_zone_list() {
        return activity_zone_list;
    }

    public AutoRespondBean getAutoRespond() {
        return autoRespond;
    }

    public AutoResponseBean getAutoResponse() {
        return autoResponse;
    }

    public int getBattery() {
        return battery;
    }

    public String getCamera_model() {
        return camera_model;
    }

    public String getCamera_name() {
        return camera_name;
    }

    public int getCamera_on() {
        return camera_on;
    }

    public int getCard_status() {
        return card_status;
    }

    public int getCharge_state() {
        return charge_state;
    }

    public int getChime_alert_state() {
        return chime_alert_state;
    }

    public String getCur_ssid() {
        return cur_ssid;
    }

    public int getDetection_type() {
        return detection_type;
    }

    public int getFree() {
        return free;
    }

    public int getHigh_dyna_range_state() {
        return high_dyna_range;
    }

    public String getIp_addr() {
        return ip_addr;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public int getLed_status() {
        return led_status;
    }

    public int getLight_status() {
        return light_status;
    }

    public int getLockStatus() {
        return LockStatus;
    }

    public long getLockStatusTime() {
        return LockStatusTime;
    }

    /**
     * Upper-cases with the JVM default locale on every call, while the field keeps its original
     * text; a null mac is returned as null. Example: a stored "a1:b2" reads back as "A1:B2".
     */
    public String getMac() {
        if (mac != null) {
            return mac.toUpperCase(Locale.getDefault());
        }

        return mac;
    }

    /**
     * Same rule as getMac, applied to the separate mac_addr field.
     */
    public String getMac_addr() {
        if (mac_addr != null) {
            return mac_addr.toUpperCase(Locale.getDefault());
        }
        return mac_addr;
    }

    public int getMic_status() {
        return mic_status;
    }

    public int getMirrorMode() {
        return MirrorMode;
    }

    public String getModel_name() {
        return model_name;
    }

    public int getMotion_detection_switch() {
        return motion_detection_switch;
    }

    public int getMotions_num() {
        return motions_num;
    }

    public int getNetwork_type() {
        return network_type;
    }

    public int getOsd_logo() {
        return osd_logo;
    }

    public PIRBean getPIR() {
        return PIR;
    }

    public int getPackage_detection_switch() {
        return package_detection_switch;
    }

    /**
     * Like the activity zone array, this returns the stored array reference, or null when never
     * set.
     */
    public PrivacyArea[] getPrivacy_Area() {
        return Privacy_Area;
    }

    public int getProtected_time() {
        return protected_time;
    }

    public RadarBean getRadar() {
        return Radar;
    }

    public int getRecord_audio_swi() {
        return record_audio_swi;
    }

    public int getRing_vol() {
        return ring_vol;
    }

    public int getRingtone_volume() {
        return ringtone_volume;
    }

    /**
     * Returns the stored list reference, or null when setSceneMode was never called.
     */
    public List<SceneModeBean> getSceneMode() {
        return SceneMode;
    }

    public int getSetChargeMode() {
        return SetChargeMode;
    }

    public int getSpeakerState() {
        return SpeakerState;
    }

    public int getSpeaker_alarm_vol() {
        return speaker_alarm_vol;
    }

    public int getSpeaker_vol() {
        return speaker_vol;
    }

    public int getSpotlight_bri() {
        return spotlight_bri;
    }

    public StorageBean getStorage() {
        return Storage;
    }

    public int getTime_format() {
        return time_format;
    }

    public int getTones_type() {
        return tones_type;
    }

    public int getTotal() {
        return total;
    }

    public int getUsed() {
        return used;
    }

    public int getVideo_quality() {
        return video_quality;
    }

    /**
     * Returns the nested VisionDTO, or null until setVision is called; its values are independent
     * of the top-level vision_state and spotlight_bri.
     */
    public VisionDTO getVision() {
        return vision;
    }

    public int getVision_state() {
        return vision_state;
    }

    public int getWifi_signal() {
        return wifi_signal;
    }

    public WorkModeBean getWorkMode() {
        return workMode;
    }

    public ZoneCtrlBean getZoneCtrl() {
        return ZoneCtrl;
    }

    public void setActivity_zone_list(ActivityArea[] activity_zone_list) {
        this.activity_zone_list = activity_zone_list;
    }

    public void setAutoRespond(AutoRespondBean autoRespond) {
        this.autoRespond = autoRespond;
    }

    public void setAutoResponse(AutoResponseBean autoResponse) {
        this.autoResponse = autoResponse;
    }

    /**
     * Stored as given, with no range check; the same goes for wifi_signal and the other int
     * setters in this class.
     */
    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCamera_model(String camera_model) {
        this.camera_model = camera_model;
    }

    public void setCamera_name(String camera_name) {
        this.camera_name = camera_name;
    }

    public void setCamera_on(int camera_on) {
        this.camera_on = camera_on;
    }

    public void setCard_status(int card_status) {
        this.card_status = card_status;
    }

    public void setCharge_state(int charge_state) {
        this.charge_state = charge_state;
    }

    public void setChime_alert_state(int chime_alert_state) {
        this.chime_alert_state = chime_alert_state;
    }

    public void setCur_ssid(String cur_ssid) {
        this.cur_ssid = cur_ssid;
    }

    public void setDetection_type(int detection_type) {
        this.detection_type = detection_type;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setHigh_dyna_range_state(int high_dyna_range) {
        this.high_dyna_range = high_dyna_range;
    }

    public void setIp_addr(String ip_addr) {
        this.ip_addr = ip_addr;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setLed_status(int led_status) {
        this.led_status = led_status;
    }

    public void setLight_status(int light_status) {
        this.light_status = light_status;
    }

    /**
     * The capitalised fields are assigned without this because the parameter names differ from
     * them in the case of the first letter.
     */
    public void setLockStatus(int lockStatus) {
        LockStatus = lockStatus;
    }

    public void setLockStatusTime(long lockStatusTime) {
        LockStatusTime = lockStatusTime;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMac_addr(String mac_addr) {
        this.mac_addr = mac_addr;
    }

    public void setMic_status(int mic_status) {
        this.mic_status = mic_status;
    }

    public void setMirrorMode(int mirrorMode) {
        MirrorMode = mirrorMode;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setMotion_detection_switch(int motion_detection_switch) {
        this.motion_detection_switch = motion_detection_switch;
    }

    public void setMotions_num(int motions_num) {
        this.motions_num = motions_num;
    }

    public void setNetwork_type(int network_type) {
        this.network_type = network_type;
    }

    public void setOsd_logo(int osd_logo) {
        this.osd_logo = osd_logo;
    }

    public void setPIR(PIRBean PIR) {
        this.PIR = PIR;
    }

    public void setPackage_detection_switch(int package_detection_switch) {
        this.package_detection_switch = package_detection_switch;
    }

    public void setPrivacy_Area(PrivacyArea[] privacy_Area) {
        Privacy_Area = privacy_Area;
    }

    public void setProtected_time(int protected_time) {
        this.protected_time = protected_time;
    }

    public void setRadar(RadarBean radar) {
        Radar = radar;
    }

    public void setRecord_audio_swi(int record_audio_swi) {
        this.record_audio_swi = record_audio_swi;
    }

    public void setRing_vol(int ring_vol) {
        this.ring_vol = ring_vol;
    }

    public void setRingtone_volume(int ringtone_volume_) {
        this.ringtone_volume = ringtone_volume_;
    }

    public void setSceneMode(List<SceneModeBean> sceneMode) {
        SceneMode = sceneMode;
    }

    public void setSetChargeMode(int setChargeMode) {
        SetChargeMode = setChargeMode;
    }

    public void setSpeakerState(int speakerState) {
        SpeakerState = speakerState;
    }

    public void setSpeaker_alarm_vol(int speaker_alarm_vol_) {
        this.speaker_alarm_vol = speaker_alarm_vol_;
    }

    public void setSpeaker_vol(int speaker_vol) {
        this.speaker_vol = speaker_vol;
    }

    public void setSpotlight_bri(int spotlight_bri) {
        this.spotlight_bri = spotlight_bri;
    }

    public void setStorage(StorageBean storage) {
        Storage = storage;
    }

    public void setTime_format(int time_format) {
        this.time_format = time_format;
    }

    public void setTones_type(int tones_type_) {
        this.tones_type = tones_type_;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }

    public void setVision(VisionDTO visionDTO) {
        vision = visionDTO;
    }

    public void setVision_state(int vision_state) {
        this.vision_state = vision_state;
    }

    public void setWifi_signal(int wifi_signal) {
        this.wifi_signal = wifi_signal;
    }

    public void setWorkMode(WorkModeBean workMode) {
        this.workMode = workMode;
    }

    public void setZoneCtrl(ZoneCtrlBean zoneCtrl) {
        ZoneCtrl = zoneCtrl;
    }

    /**
     * Holds only used and total, with no free field; unlike the other nested beans in this class
     * it is not marked Serializable.
     */
    public static class FavoritesStorageBean {

        private int used;
        private int total;


        public int getTotal() {
            return total;
        }

        public int getUsed() {
            return used;
        }



        public void setTotal(int total) {
            this.total = total;
        }

        public void setUsed(int used) {
            this.used = used;
        }
    }



    /**
     * Nested pair of vision_state and spotlight_bri reached through the vision field, each
     * defaulting to 0 until set.
     */
    public static class VisionDTO implements Serializable {
        private int vision_state;
        private int spotlight_bri;


        public int getSpotlight_bri() {
            return spotlight_bri;
        }

        public int getVision_state() {
            return vision_state;
        }

        public void setSpotlight_bri(int spotlight_bri) {
            this.spotlight_bri = spotlight_bri;
        }

        public void setVision_state(int vision_state) {
            this.vision_state = vision_state;
        }
    }



    /**
     * auto_respond_week starts at 15 and the other ints at 0 until set.
     */
    public static class AutoRespondBean implements Serializable {
        private int auto_respond_switch;
        private int auto_respond_week=15;
        private int auto_respond_from;
        private int auto_respond_to;
        private int auto_respond_voice;

        public int getAuto_respond_from() {
            return auto_respond_from;
        }

        public int getAuto_respond_to() {
            return auto_respond_to;
        }

        public int getAuto_respond_voice() {
            return auto_respond_voice;
        }

        public int getAuto_respond_week() {
            return auto_respond_week;
        }

        /**
         * Returns the int switch value as stored, even though the name has a boolean-style is-
         * prefix.
         */
        public int isAuto_respond_switch() {
            return auto_respond_switch;
        }

        public void setAuto_respond_from(int auto_respond_from) {
            this.auto_respond_from = auto_respond_from;
        }

        public void setAuto_respond_switch(int auto_respond_switch) {
            this.auto_respond_switch = auto_respond_switch;
        }

        public void setAuto_respond_to(int auto_respond_to) {
            this.auto_respond_to = auto_respond_to;
        }

        public void setAuto_respond_voice(int auto_respond_voice) {
            this.auto_respond_voice = auto_respond_voice;
        }

        public void setAuto_respond_week(int auto_respond_week) {
            this.auto_respond_week = auto_respond_week;
        }
    }




    /**
     * Defaults differ from AutoRespondBean: auto_response_switch starts at 1, auto_response_week
     * at 62, and voice at 0.
     */
    public static class AutoResponseBean implements Serializable {
        private int auto_response_switch = 1;
        private int auto_response_week = 62;
        private int auto_response_voice;
        /**
         * Untyped Object holding whatever was set; callers must cast it to the type they expect
         * before use.
         */
        private Object auto_response_week_data;

        public int getAuto_response_switch() {
            return auto_response_switch;
        }

        public int getAuto_response_voice() {
            return auto_response_voice;
        }

        public int getAuto_response_week() {
            return auto_response_week;
        }

        public Object getAuto_response_week_data() {
            return auto_response_week_data;
        }

        public void setAuto_response_switch(int auto_response_switch) {
            this.auto_response_switch = auto_response_switch;
        }

        public void setAuto_response_voice(int auto_response_voice) {
            this.auto_response_voice = auto_response_voice;
        }

        public void setAuto_response_week(int auto_response_week) {
            this.auto_response_week = auto_response_week;
        }

        public void setAuto_response_week_data(Object auto_response_week_data) {
            this.auto_response_week_data = auto_response_week_data;
        }
    }

    /**
     * Stores card_state, total, free and used as ints without checks, so nothing here makes used
     * plus free equal total.
     */
    public static class StorageBean implements Serializable {
        private int card_state;
        private int total, free, used;

        public int getCard_state() {
            return card_state;
        }

        public int getFree() {
            return free;
        }

        public int getTotal() {
            return total;
        }

        public int getUsed() {
            return used;
        }

        public void setCard_state(int card_state) {
            this.card_state = card_state;
        }

        public void setFree(int free) {
            this.free = free;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setUsed(int used) {
            this.used = used;
        }
    }

    /**
     * pir_sen and pir_state are package-private, so other classes in this package can read or
     * write them directly, bypassing the accessors.
     */
    public static class PIRBean implements Serializable {
        int pir_sen;
        int pir_state;

        public int getPir_sen() {
            return pir_sen;
        }

        public int getPir_state() {
            return pir_state;
        }

        public void setPir_sen(int pir_sen) {
            this.pir_sen = pir_sen;
        }

        public void setPir_state(int pir_state) {
            this.pir_state = pir_state;
        }
    }

    //device time zone ////////
    public static class ZoneCtrlBean implements Serializable {
        /**
         * time_zone is text and zone is an int, stored independently, and this time_format is
         * separate from DeviceInfo's own time_format field.
         */
        private String time_zone;
        private int zone, time_format;

        public int getTime_format() {
            return time_format;
        }

        public String getTime_zone() {
            return time_zone;
        }

        public int getZone() {
            return zone;
        }

        public void setTime_format(int time_format) {
            this.time_format = time_format;
        }

        public void setTime_zone(String time_zone) {
            this.time_zone = time_zone;
        }

        public void setZone(int zone) {
            this.zone = zone;
        }
    }


    /**
     * radar_state and radar_sen are ints stored as given, each 0 until set.
     */
    public static class RadarBean implements Serializable {
        private int radar_state;
        private int radar_sen;

        public int getRadar_sen() {
            return radar_sen;
        }

        public int getRadar_state() {
            return radar_state;
        }

        public void setRadar_sen(int radar_sen) {
            this.radar_sen = radar_sen;
        }

        public void setRadar_state(int radar_state) {
            this.radar_state = radar_state;
        }
    }







    /**
     * Reached through getWorkMode and setWorkMode; null until set.
     */
    private WorkModeBean workMode;     // 工作模式

    private int charge_state;
    private int ac_charge;

    private int led_status;

    /**
     * Both area arrays are stored and returned by reference, and both are null until set.
     */
    private ActivityArea[] activity_zone_list;
    private PrivacyArea[] Privacy_Area;

    private int SetChargeMode;
    private int LockStatus;
    /**
     * A long, unlike the int LockStatus beside it; it is stored and returned with no conversion.
     */
    private long LockStatusTime;
    private int SpeakerState;
    /**
     * Holds the nested time-zone bean; null until setZoneCtrl is called.
     */
    private ZoneCtrlBean ZoneCtrl;

    private int  MirrorMode;

    /**
     * Assigned by setVision, whose parameter is named visionDTO, so the assignment needs no this.
     */
    private VisionDTO vision;
}
