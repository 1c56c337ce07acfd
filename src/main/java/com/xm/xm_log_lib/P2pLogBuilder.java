/*
 * Assembles one P2P event as a JSON string: buildP2pLog creates a fresh json object, fills the
 * shared header, then adds session properties, the recorded function calls and the audio and video
 * traffic totals before the event type and page. Each append method writes into the json field and
 * returns early while it is null, so they rely on buildP2pLog running first. The session, funBeans
 * and the two info objects are set from outside, and each build stamps the session's end time.
 */
package com.xm.xm_log_lib;

import android.content.Context;

import com.xm.xm_log_lib.sdk_stat.FunBean;
import com.xm.xm_log_lib.sdk_stat.SDKLog;
import com.xm.xm_log_lib.sdk_stat.p2p.SDKP2pInfo;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class P2pLogBuilder {
    public LogSession session;
    public String version;
    public long timestamp;
    public JSONObject json;
    public ArrayList<FunBean> funBeans;
    public SDKP2pInfo videoInfo;
    public SDKP2pInfo audioInfo;

    public String buildP2pLog() {
        json = new JSONObject();
        try {
            // Context comes from the HTTP listener first and from the MQTT listener only when that
            // is null. A failure while filling the header is swallowed, and the log is then built
            // without a header.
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
        try {
            appendProperties();
            appendFunctions();
            appendAggregation();
            json.put("event_type", "P2P");
            // Without an MQTT listener the page is "unknown", the same value that is written to
            // page_name.
            json.put("page", SDKLog.get().getSDKMqttListener() != null ? SDKLog.get().getSDKMqttListener().getActivityName() : "unknown");
            json.put("page_name", "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public void appendProperties() {
        try {
            if (json == null) {
                return;
            }
            JSONObject properties = new JSONObject();
            if (session != null) {
                // Only the end time is stamped here, and device_id is taken from the session as
                // set elsewhere. Duration is clamped at 0; e.g. start 5000 and end 4000 give
                // -1000, which is written as 0.
                session.endTime = System.currentTimeMillis();
                // A new random id is drawn on every build, so the same session built twice gets
                // two different session ids.
                properties.put("session", UUID.randomUUID().toString());
                properties.put("start_time", session.startTime);
                properties.put("end_time", session.endTime);
                long duration = session.endTime - session.startTime;
                if (duration <= 0) {
                    duration = 0;
                }
                properties.put("duration", duration);
                properties.put("device_id", session.deviceId);
                properties.put("p2p", session.p2p);
                properties.put("model", session.model);
                properties.put("remote", session.remote);
                properties.put("duration_connect", session.connectDuration);
            }
            json.put("properties", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void appendFunctions() {
        // A missing funBeans list leaves out the "function" key, and a bean that fails to
        // serialize is skipped without dropping the others.
        if (json == null || funBeans == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (FunBean bean : funBeans.toArray(new FunBean[0])) {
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

    public void appendAggregation() {
        if (json == null) {
            return;
        }
        try {
            JSONObject aggregation = new JSONObject();
            // Each info field is read once into a local, so the null check and the getters see the
            // same object. The audio and video keys are always present, as empty objects when
            // their info is null.
            SDKP2pInfo audio = audioInfo;
            JSONObject audioO = new JSONObject();
            if (audio != null) {
                audioO.put("frame_total", audio.getFrame_total());
                audioO.put("receive_bytes", audio.getReceive_bytes());
                audioO.put("send_bytes", audio.getSend_bytes());
            }
            aggregation.put("audio", audioO);

            SDKP2pInfo video = videoInfo;
            JSONObject videoO = new JSONObject();
            if (video != null) {
                videoO.put("frame_total", video.getFrame_total());
                videoO.put("receive_bytes", video.getReceive_bytes());
                videoO.put("send_bytes", video.getSend_bytes());
            }
            aggregation.put("video", videoO);

            json.put("aggregation", aggregation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
