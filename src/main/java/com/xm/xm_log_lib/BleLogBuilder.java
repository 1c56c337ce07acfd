/*
 * Assembles one BLE event as a JSON string: buildBleLog creates a fresh json object, fills the
 * shared header, then appendProperties and appendFunctions add session data and the recorded
 * function calls before the event type and page are set. The append methods write into the json
 * field and return early while it is null, so they only produce output after buildBleLog has
 * created it. The session and funBeans fields are set from outside, and each build stamps the
 * session's end time and device id.
 */
package com.xm.xm_log_lib;

import android.content.Context;

import com.xm.xm_log_lib.sdk_stat.FunBean;
import com.xm.xm_log_lib.sdk_stat.SDKLog;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BleLogBuilder {
    public LogSession session;
    public String version;
    public JSONObject json;
    public ArrayList<FunBean> funBeans;

    public String buildBleLog(String id) {
        json = new JSONObject();
        try {
            // The HTTP listener's context is preferred, and the MQTT listener's is tried only when
            // that yields null. Any failure here is swallowed, so json is left without a header
            // while the rest is still built.
            Context context = null;
            if (SDKLog.get().getSDKHttpListener() != null) {
                context = SDKLog.get().getSDKHttpListener().getContext();
            }
            if (context == null && SDKLog.get().getSDKMqttListener() != null) {
                context = SDKLog.get().getSDKMqttListener().getContext();
            }
            HeaderBuilder.fillHeader(json, context, version);
        } catch (Exception ignored) {
        }
        appendProperties(id);
        appendFunctions();
        try {
            json.put("event_type", "BLE");
            json.put("page", SDKLog.get().getSDKMqttListener() != null ? SDKLog.get().getSDKMqttListener().getActivityName() : "");
            json.put("page_name", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void appendProperties(String id) {
        try {
            if (json == null) {
                return;
            }
            JSONObject properties = new JSONObject();
            if (session != null) {
                session.endTime = System.currentTimeMillis();
                session.deviceId = id;
                // A new random id is drawn on every build, so two builds of the same session carry
                // different session values.
                properties.put("session", UUID.randomUUID().toString());
                properties.put("start_time", session.startTime);
                properties.put("end_time", session.endTime);
                // Clamped so that a clock which moved backwards gives 0; e.g. start 5000 and end
                // 4000 give -1000, which is written as 0.
                long duration = session.endTime - session.startTime;
                if (duration <= 0) {
                    duration = 0;
                }
                properties.put("duration", duration);
                properties.put("device_id", session.deviceId);
                properties.put("mac", session.mac);
                properties.put("ble_name", session.bleName);
            }
            json.put("properties", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appendFunctions() {
        // With no funBeans list the "function" key is left out entirely, whereas an empty list
        // yields an empty array.
        if (json == null || funBeans == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (FunBean bean : funBeans.toArray(new FunBean[0])) {
                // Each bean has its own try, so a bean whose fields fail to serialize is skipped
                // and the rest are still added.
                try {
                    JSONObject object = new JSONObject();
                    object.put("start_time", bean.getStart_time());
                    object.put("end_time", bean.getEnd_time());
                    object.put("receive_status", bean.getReceive_status());
                    object.put("send_status", bean.getSend_status());
                    object.put("control", bean.getControl());
                    object.put("duration", bean.getDuration());
                    object.put("describe", bean.getDescribe());
                    object.put("receive_body", bean.getReceive_body());
                    object.put("send_body", bean.getSend_body());
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            json.put("function", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
