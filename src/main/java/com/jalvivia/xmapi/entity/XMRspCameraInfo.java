/*
 * Holds one camera's state and settings as about fifty flat fields plus a nested CameraCodec, with
 * getters and setters. Most accessors store and return values unchanged. Four getters apply rules
 * on read. getCamera_name falls back to camera_sn when the name is null or empty. getMic_vol,
 * getSpeaker_vol and getSpeaker_alarm_vol raise a negative value to 0 and write that 0 back to the
 * field. Setters never check their input, so the clamping happens only when one of those getters
 * runs.
 */
package com.jalvivia.xmapi.entity;

import android.text.TextUtils;

public class XMRspCameraInfo {

    /**
     * Every int and long field starts at 0, and the object fields camera_codec, camera_model,
     * camera_name and camera_sn start as null.
     */
    private int base_alarm_state;
    private int battery;
    private int camera_alarm_state;
    private int camera_channel;
    /**
     * No default object is created for camera_codec, so getCamera_codec can return null, unlike
     * the lazy getters in DeviceUser.
     */
    private CameraCodec camera_codec;
    private String camera_model;
    private String camera_name;
    private int camera_on;
    /**
     * camera_online (boolean) and online_status (int) are independent fields. Setting one never
     * changes the other, so each caller reads whichever one it needs.
     */
    private boolean camera_online;
    private String camera_sn;
    private int camera_type;
    private int charge_mode;
    private int clip_length;
    private int cloud_status;
    private int company_logo;
    private int event_num;
    private int latest_ver;
    private int light_status;
    private int mic_state;
    private int mirror_mode;
    private int online_status;
    private int osd_logo;
    private int pir_detect_type;
    private int pir_sen;
    private int pir_state;
    private int power_freq;
    private int push_state;
    private int radar_sen;
    private int radar_status;
    private int re_trigger;
    private int record_state;
    private int scene_mode;
    /**
     * snoozed_start and snoozed_end are longs with no check that start precedes end.
     */
    private long snoozed_end;
    private long snoozed_start;
    private int snoozed_state;
    private int speaker_state;
    private int tamper_state;
    private int update_status;
    private int usb_status;
    private int video_height;
    private int video_quality;
    private int video_width;
    private int vision_state;
    private int wide_dyna_range;
    private int wifi_signal;
    private int work_mode;
    /**
     * speaker_alarm_vol, speaker_vol and mic_vol are the only fields adjusted on read. Only the
     * lower bound is enforced, so large values pass through unchanged.
     */
    private int speaker_alarm_vol;
    private int speaker_vol;
    private int mic_vol;
    private int spotlight_state;

    public int getBase_alarm_state() {
        return base_alarm_state;
    }

    public int getBattery() {
        return battery;
    }

    public int getCamera_alarm_state() {
        return camera_alarm_state;
    }

    public int getCamera_channel() {
        return camera_channel;
    }

    public CameraCodec getCamera_codec() {
        return camera_codec;
    }

    public String getCamera_model() {
        return camera_model;
    }

    /**
     * With camera_name "" and camera_sn "A1" this returns "A1". If the name is empty and camera_sn
     * is null, it returns null.
     */
    public String getCamera_name() {
        return TextUtils.isEmpty(camera_name)?camera_sn:camera_name;
    }

    public int getCamera_on() {
        return camera_on;
    }

    /**
     * Returns the raw serial number, even when getCamera_name is already showing it in place of a
     * name.
     */
    public String getCamera_sn() {
        return camera_sn;
    }

    public int getCamera_type() {
        return camera_type;
    }

    public int getCharge_mode() {
        return charge_mode;
    }

    public int getClip_length() {
        return clip_length;
    }

    public int getCloud_status() {
        return cloud_status;
    }

    public int getCompany_logo() {
        return company_logo;
    }

    public int getEvent_num() {
        return event_num;
    }

    public int getLatest_ver() {
        return latest_ver;
    }

    public int getLight_status() {
        return light_status;
    }

    public int getMic_state() {
        return mic_state;
    }

    /**
     * A stored -5 makes this return 0, and mic_vol then stays 0, so the original negative value is
     * lost. A value of 0 or above comes back as stored.
     */
    public int getMic_vol() {
        if(mic_vol < 0){
            mic_vol = 0;
        }
        return mic_vol;
    }

    public int getMirror_mode() {
        return mirror_mode;
    }

    public int getOnline_status() {
        return online_status;
    }

    public int getOsd_logo() {
        return osd_logo;
    }

    public int getPir_detect_type() {
        return pir_detect_type;
    }

    public int getPir_sen() {
        return pir_sen;
    }

    public int getPir_state() {
        return pir_state;
    }

    public int getPower_freq() {
        return power_freq;
    }

    public int getPush_state() {
        return push_state;
    }

    public int getRadar_sen() {
        return radar_sen;
    }

    public int getRadar_status() {
        return radar_status;
    }

    public int getRe_trigger() {
        return re_trigger;
    }

    public int getRecord_state() {
        return record_state;
    }

    public int getScene_mode() {
        return scene_mode;
    }

    public long getSnoozed_end() {
        return snoozed_end;
    }

    public long getSnoozed_start() {
        return snoozed_start;
    }

    public int getSnoozed_state() {
        return snoozed_state;
    }

    public int getSpeaker_state() {
        return speaker_state;
    }

    public int getTamper_state() {
        return tamper_state;
    }

    public int getUpdate_status() {
        return update_status;
    }

    public int getUsb_status() {
        return usb_status;
    }

    public int getVideo_height() {
        return video_height;
    }

    public int getVideo_quality() {
        return video_quality;
    }

    public int getVideo_width() {
        return video_width;
    }

    public int getVision_state() {
        return vision_state;
    }

    public int getWide_dyna_range() {
        return wide_dyna_range;
    }

    public int getWifi_signal() {
        return wifi_signal;
    }

    public int getWork_mode() {
        return work_mode;
    }

    /**
     * Returns the stored boolean; it is not derived from online_status.
     */
    public boolean isCamera_online() {
        return camera_online;
    }

    public void setBase_alarm_state(int base_alarm_state) {
        this.base_alarm_state = base_alarm_state;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCamera_alarm_state(int camera_alarm_state) {
        this.camera_alarm_state = camera_alarm_state;
    }

    public void setCamera_channel(int camera_channel) {
        this.camera_channel = camera_channel;
    }

    public void setCamera_codec(CameraCodec camera_codec) {
        this.camera_codec = camera_codec;
    }

    public void setCamera_model(String camera_model) {
        this.camera_model = camera_model;
    }

    /**
     * Stores the name as given, including ""; the fallback to camera_sn happens only in
     * getCamera_name.
     */
    public void setCamera_name(String camera_name) {
        this.camera_name = camera_name;
    }

    public void setCamera_on(int camera_on) {
        this.camera_on = camera_on;
    }

    public void setCamera_online(boolean camera_online) {
        this.camera_online = camera_online;
    }

    public void setCamera_sn(String camera_sn) {
        this.camera_sn = camera_sn;
    }

    public void setCamera_type(int camera_type) {
        this.camera_type = camera_type;
    }

    public void setCharge_mode(int charge_mode) {
        this.charge_mode = charge_mode;
    }

    public void setClip_length(int clip_length) {
        this.clip_length = clip_length;
    }

    public void setCloud_status(int cloud_status) {
        this.cloud_status = cloud_status;
    }

    public void setCompany_logo(int company_logo) {
        this.company_logo = company_logo;
    }

    public void setEvent_num(int event_num) {
        this.event_num = event_num;
    }

    public void setLatest_ver(int latest_ver) {
        this.latest_ver = latest_ver;
    }

    public void setLight_status(int light_status) {
        this.light_status = light_status;
    }

    public void setMic_state(int mic_state) {
        this.mic_state = mic_state;
    }

    /**
     * Keeps negative values as given; getMic_vol replaces them with 0 on the next read.
     */
    public void setMic_vol(int mic_vol) {
        this.mic_vol = mic_vol;
    }

    public void setMirror_mode(int mirror_mode) {
        this.mirror_mode = mirror_mode;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public void setOsd_logo(int osd_logo) {
        this.osd_logo = osd_logo;
    }

    public void setPir_detect_type(int pir_detect_type) {
        this.pir_detect_type = pir_detect_type;
    }

    public void setPir_sen(int pir_sen) {
        this.pir_sen = pir_sen;
    }

    public void setPir_state(int pir_state) {
        this.pir_state = pir_state;
    }

    public void setPower_freq(int power_freq) {
        this.power_freq = power_freq;
    }

    public void setPush_state(int push_state) {
        this.push_state = push_state;
    }

    public void setRadar_sen(int radar_sen) {
        this.radar_sen = radar_sen;
    }

    public void setRadar_status(int radar_status) {
        this.radar_status = radar_status;
    }

    public void setRe_trigger(int re_trigger) {
        this.re_trigger = re_trigger;
    }

    public void setRecord_state(int record_state) {
        this.record_state = record_state;
    }

    public void setScene_mode(int scene_mode) {
        this.scene_mode = scene_mode;
    }

    public void setSnoozed_end(long snoozed_end) {
        this.snoozed_end = snoozed_end;
    }

    public void setSnoozed_start(long snoozed_start) {
        this.snoozed_start = snoozed_start;
    }

    public void setSnoozed_state(int snoozed_state) {
        this.snoozed_state = snoozed_state;
    }

    public void setSpeaker_state(int speaker_state) {
        this.speaker_state = speaker_state;
    }

    public void setTamper_state(int tamper_state) {
        this.tamper_state = tamper_state;
    }

    public void setUpdate_status(int update_status) {
        this.update_status = update_status;
    }

    public void setUsb_status(int usb_status) {
        this.usb_status = usb_status;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public void setVision_state(int vision_state) {
        this.vision_state = vision_state;
    }

    public void setWide_dyna_range(int wide_dyna_range) {
        this.wide_dyna_range = wide_dyna_range;
    }

    public void setWifi_signal(int wifi_signal) {
        this.wifi_signal = wifi_signal;
    }

    public void setWork_mode(int work_mode) {
        this.work_mode = work_mode;
    }

    /**
     * Same clamp as getMic_vol: a negative speaker_alarm_vol is replaced by 0 and the 0 is kept in
     * the field.
     */
    public int getSpeaker_alarm_vol() {
        if(speaker_alarm_vol < 0){
            speaker_alarm_vol = 0;
        }
        return speaker_alarm_vol;
    }

    /**
     * Also clamps a negative value to 0 and writes the 0 back into speaker_vol.
     */
    public int getSpeaker_vol() {
        if(speaker_vol < 0){
            speaker_vol = 0;
        }
        return speaker_vol;
    }

    /**
     * Stores the value unchecked; a negative is only corrected when getSpeaker_alarm_vol runs.
     */
    public void setSpeaker_alarm_vol(int speaker_alarm_vol) {
        this.speaker_alarm_vol = speaker_alarm_vol;
    }

    /**
     * Stores the value unchecked; a negative is only corrected when getSpeaker_vol runs.
     */
    public void setSpeaker_vol(int speaker_vol) {
        this.speaker_vol = speaker_vol;
    }

    public void setSpotlight_state(int spotlight_state) {
        this.spotlight_state = spotlight_state;
    }

    public int getSpotlight_state() {
        return spotlight_state;
    }

    /**
     * Codec details for the camera: audio and video codec names, a model string, a sample rate and
     * a channel count, all read and written with no checks.
     */
    public static class CameraCodec {

        private String audio_codec;
        /**
         * A separate camera_model from the outer class's field of the same name; nothing copies
         * one into the other.
         */
        private String camera_model;
        /**
         * channel_count defaults to 1, so a codec object whose count is never set reads as one
         * channel, while sample_rate defaults to 0.
         */
        private int channel_count=1;
        private int sample_rate;
        private String video_codec;

        public String getAudio_codec() {
            return audio_codec;
        }

        public String getCamera_model() {
            return camera_model;
        }

        public int getChannel_count() {
            return channel_count;
        }

        public int getSample_rate() {
            return sample_rate;
        }

        public String getVideo_codec() {
            return video_codec;
        }

        public void setAudio_codec(String audio_codec) {
            this.audio_codec = audio_codec;
        }

        public void setCamera_model(String camera_model) {
            this.camera_model = camera_model;
        }

        public void setChannel_count(int channel_count) {
            this.channel_count = channel_count;
        }

        public void setSample_rate(int sample_rate) {
            this.sample_rate = sample_rate;
        }

        public void setVideo_codec(String video_codec) {
            this.video_codec = video_codec;
        }

        @Override
        public String toString() {
            return "CameraCodec{" +
                    "video_codec='" + video_codec + '\'' +
                    ", channel_count=" + channel_count +
                    ", sample_rate=" + sample_rate +
                    ", audio_codec='" + audio_codec + '\'' +
                    ", camera_model='" + camera_model + '\'' +
                    '}';
        }
    }
}
