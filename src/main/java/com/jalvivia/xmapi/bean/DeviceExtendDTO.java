/*
 * Groups a device's extended data into codec, platform and custom sections plus a last-status
 * timestamp, each exposed through plain getters and setters. CodecDTO and PlatformDTO are static
 * nested beans. Each of them carries its own wake_key string, and the two values are independent
 * fields.
 */
package com.jalvivia.xmapi.bean;

public class DeviceExtendDTO {
    private CodecDTO codec;
    private PlatformDTO platform;
    private XMDeviceCustom  custom;

    /**
     * Stored and returned as a plain long, with no conversion.
     */
    private long last_status_time;

    public CodecDTO getCodec() {
        return codec;
    }

    public XMDeviceCustom getCustom() {
        return custom;
    }

    public long getLast_status_time() {
        return last_status_time;
    }

    public PlatformDTO getPlatform() {
        return platform;
    }

    public void setCodec(CodecDTO codec) {
        this.codec = codec;
    }

    public void setCustom(XMDeviceCustom custom) {
        this.custom = custom;
    }

    public void setLast_status_time(long last_status_time) {
        this.last_status_time = last_status_time;
    }

    public void setPlatform(PlatformDTO platform) {
        this.platform = platform;
    }

    /**
     * Holds codec names as strings and camera, channel and sample_rate as ints, each int
     * defaulting to 0 until set.
     */
    public static class CodecDTO {
        private String video_codec;
        private String audio_codec;
        private String wake_key;
        private int camera;
        private int channel;
        private int sample_rate;
        public String getAudio_codec() {
            return audio_codec;
        }

        public int getCamera() {
            return camera;
        }

        public int getChannel() {
            return channel;
        }
        /**
         * Alias of getChannel: both read the single channel field, so the two names always return
         * the same value.
         */
        public int getChannel_count(){
            return channel;
        }

        public int getSample_rate() {
            return sample_rate;
        }

        public String getVideo_codec() {
            return video_codec;
        }

        public String getWake_key() {
            return wake_key;
        }

        public void setAudio_codec(String audio_codec) {
            this.audio_codec = audio_codec;
        }

        public void setCamera(int camera) {
            this.camera = camera;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }


        /**
         * Writes the same channel field as setChannel, so whichever of the two setters runs last
         * decides the value.
         */
        public void setChannel_count(int channel) {
            this.channel = channel;
        }
        public void setSample_rate(int sample_rate) {
            this.sample_rate = sample_rate;
        }

        public void setVideo_codec(String video_codec) {
            this.video_codec = video_codec;
        }

        public void setWake_key(String wake_key) {
            this.wake_key = wake_key;
        }
    }

    /**
     * Holds the strings device_did, service_string, p2p_password and wake_key plus the int
     * p2p_connect, each stored exactly as given with no checks.
     */
    public static class PlatformDTO {

        private String device_did;
        private String service_string;
        private int p2p_connect;

        private String p2p_password;
        /**
         * Separate from CodecDTO.wake_key; setting one never changes the other.
         */
        private String wake_key;



        public String getDevice_did() {
            return device_did;
        }

        public int getP2p_connect() {
            return p2p_connect;
        }

        public String getP2p_password() {
            return p2p_password;
        }

        public String getService_string() {
            return service_string;
        }

        public String getWake_key() {
            return wake_key;
        }

        public void setDevice_did(String device_did) {
            this.device_did = device_did;
        }

        public void setP2p_connect(int p2p_connect) {
            this.p2p_connect = p2p_connect;
        }

        public void setP2p_password(String p2p_password) {
            this.p2p_password = p2p_password;
        }

        public void setService_string(String service_string) {
            this.service_string = service_string;
        }

        public void setWake_key(String wake_key) {
            this.wake_key = wake_key;
        }
    }

}
