/*
 * Applies a property update message to the cached DeviceDigest of one device and saves the
 * manager's data once if anything changed. The message carries the device serial under "expands"
 * and the changed properties under "payload"; the serial selects the digest through
 * XmDeviceManager. Each recognized payload key is parsed, either as a primitive or through Gson
 * into a bean, list or array, and written to that digest's DeviceInfo. Unknown keys are skipped,
 * and a key whose value fails to parse is logged without stopping the others.
 */
package com.jalvivia.linaction.utils;

import com.google.gson.reflect.TypeToken;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.xmapi.bean.ActivityArea;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.bean.DeviceInfo;
import com.jalvivia.xmapi.bean.PrivacyArea;
import com.jalvivia.xmapi.bean.SceneModeBean;
import com.jalvivia.xmapi.bean.WorkModeBean;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DevicePropertyUtil {

    public static void updateDeviceInfo(JSONObject jsonObject) throws Exception {

        if (jsonObject == null)
            return;

        // has() keeps a missing section from throwing, but a section that is present and not an
        // object still throws out of the method.
        JSONObject expands = jsonObject.has("expands") ? jsonObject.getJSONObject("expands") : null;

        JSONObject payload = jsonObject.has("payload") ? jsonObject.getJSONObject("payload") : null;

        if (payload == null || expands == null)
            return;

        DeviceDigest deviceDigest = null;
        String sn;
        // Without an "sn" the digest stays null and the method returns without touching anything.
        if (expands.has("sn")) {
            sn = expands.getString("sn");
            deviceDigest = XmDeviceManager.get().getDeviceDigest(sn);
        }

        // Updates only apply to a device the manager already knows and whose DeviceInfo is
        // populated; nothing is created here.
        if (deviceDigest == null || deviceDigest.getDevice_info() == null) {
            return;
        }

        // saves when at least one recognised key was applied
        boolean change = false;
        String key;
        // Keys are visited in the JSONObject's iteration order, so the updates carry no ordering
        // guarantee.
        Iterator<String> iterator = payload.keys();
        while (iterator.hasNext()) {

            key = iterator.next();
            // The try is per key, so one malformed value skips only that property.
            try {

                switch (key) {

                    case "card_status":
                        // getInt throws when the value cannot be read as an int; the catch below
                        // then logs it and the property keeps its old value.
                        int card_status = payload.getInt(key);
                        deviceDigest.getDevice_info().setCard_status(card_status);

                        break;
                    case "SceneMode":
                        // A TypeToken keeps the element type of the generic List, which plain
                        // Class tokens cannot carry.
                        List<SceneModeBean> list = GsonUtils.fromJson(payload.getJSONArray(key).toString(), new TypeToken<List<SceneModeBean>>() {

                        }.getType());
                        deviceDigest.getDevice_info().setSceneMode(list);
                        break;
                    case "MirrorMode":
                        int mirrorMode = payload.getInt(key);
                        deviceDigest.getDevice_info().setMirrorMode(mirrorMode);
                        break;
                    case "Storage":
                        // Object-valued properties are serialized back to JSON text and parsed
                        // into their DeviceInfo bean, replacing the whole bean, not merging
                        // fields.
                        DeviceInfo.StorageBean storageBean = GsonUtils.fromJson(payload.getJSONObject(key).toString(), DeviceInfo.StorageBean.class);
                        deviceDigest.getDevice_info().setStorage(storageBean);
                        break;
                    case "ZoneCtrl":
                        deviceDigest.getDevice_info().setZoneCtrl(GsonUtils.fromJson(payload.getJSONObject(key).toString(), DeviceInfo.ZoneCtrlBean.class));
                        break;
                    case "PIR":
                        deviceDigest.getDevice_info().setPIR(GsonUtils.fromJson(payload.getJSONObject(key).toString(), DeviceInfo.PIRBean.class));
                        break;
                    case "Radar":
                        deviceDigest.getDevice_info().setRadar(GsonUtils.fromJson(payload.getJSONObject(key).toString(), DeviceInfo.RadarBean.class));
                        break;
                    case "autoRespond":
                        deviceDigest.getDevice_info().setAutoRespond(GsonUtils.fromJson(payload.getJSONObject(key).toString(), DeviceInfo.AutoRespondBean.class));
                        break;
                    case "workMode":
                        deviceDigest.getDevice_info().setWorkMode(GsonUtils.fromJson(payload.getJSONObject(key).toString(), WorkModeBean.class));
                        break;
                    case "activity_zone_list":
                        // Array-valued properties are parsed as typed arrays and replace the
                        // stored array wholesale.
                        deviceDigest.getDevice_info().setActivity_zone_list(GsonUtils.fromJson(payload.getJSONArray(key).toString(), ActivityArea[].class));
                        break;
                    case "Privacy_Area":
                        deviceDigest.getDevice_info().setPrivacy_Area(GsonUtils.fromJson(payload.getJSONArray(key).toString(), PrivacyArea[].class));
                        break;
                    case "SpeakerState":
                        int speakerState = payload.getInt(key);
                        deviceDigest.getDevice_info().setSpeakerState(speakerState);
                        break;
                    case "osd_logo":
                        int osd_logo = payload.getInt(key);
                        deviceDigest.getDevice_info().setOsd_logo(osd_logo);
                        break;
                    case "camera_name":
                        String camera_name = payload.getString(key);
                        deviceDigest.getDevice_info().setCamera_name(camera_name);
                        break;
                    case "mic_status":
                        int mic_status = payload.getInt(key);
                        deviceDigest.getDevice_info().setMic_status(mic_status);
                        break;
                    case "wifi_signal":
                        int wifi_signal = payload.getInt(key);
                        deviceDigest.getDevice_info().setWifi_signal(wifi_signal);
                        break;
                    case "video_quality":
                        int video_quality = payload.getInt(key);
                        deviceDigest.getDevice_info().setVideo_quality(video_quality);
                        break;
                    case "detection_type":
                        int detection_type = payload.getInt(key);
                        deviceDigest.getDevice_info().setDetection_type(detection_type);
                        break;
                    case "charge_state":
                        int charge_state = payload.getInt(key);
                        deviceDigest.getDevice_info().setCharge_state(charge_state);
                        break;
                    case "battery":
                        int battery = payload.getInt(key);
                        deviceDigest.getDevice_info().setBattery(battery);
                        break;
                    case "network_type":
                        int network_type = payload.getInt(key);
                        deviceDigest.getDevice_info().setNetwork_type(network_type);
                        break;
                    case "camera_on":
                        int camera_on = payload.getInt(key);
                        deviceDigest.getDevice_info().setCamera_on(camera_on);
                        break;
                    case "record_audio_swi":
                        int record_audio_swi = payload.getInt(key);
                        deviceDigest.getDevice_info().setRecord_audio_swi(record_audio_swi);
                        break;
                    case "high_dyna_range":
                        int high_dyna_range = payload.getInt(key);
                        // The payload key and the setter name differ here, so both must change
                        // together.
                        deviceDigest.getDevice_info().setHigh_dyna_range_state(high_dyna_range);
                        break;
                    case "light_status":
                        int light_status = payload.getInt(key);
                        deviceDigest.getDevice_info().setLight_status(light_status);
                        break;
                    case "motions_num":
                        int motions_num = payload.getInt(key);
                        deviceDigest.getDevice_info().setMotions_num(motions_num);
                        break;
                    case "used":
                        int used = payload.getInt(key);
                        deviceDigest.getDevice_info().setUsed(used);
                        break;
                    case "ring_vol":
                        int ring_vol = payload.getInt(key);
                        deviceDigest.getDevice_info().setRing_vol(ring_vol);
                        break;
                    case "speaker_vol":
                        int speaker_vol = payload.getInt(key);
                        deviceDigest.getDevice_info().setSpeaker_vol(speaker_vol);
                        break;
                    case "speaker_alarm_vol":
                        int speaker_alarm_vol = payload.getInt(key);
                        deviceDigest.getDevice_info().setSpeaker_alarm_vol(speaker_alarm_vol);
                        break;
                    case "vision_state":
                        int vision_state = payload.getInt(key);
                        deviceDigest.getDevice_info().setVision_state(vision_state);
                        break;
                    case "package_detection_switch":
                        int package_detection_switch = payload.getInt(key);
                        deviceDigest.getDevice_info().setPackage_detection_switch(package_detection_switch);
                        break;
                    default:
                        // continue skips the change flag below, so a payload of only unknown keys
                        // triggers no save.
                        continue;
                }
                // Reached only after a recognized key was applied without throwing.
                change = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (change) {
            // Saves once after the whole payload, not after each property.
            XmDeviceManager.get().save(true);
        }
    }

}
