/*
 * Holds step-name strings for log entries and builds one JSON object per entry from a code,
 * message, step and description.
 */
package com.melvaro.xm_add_dev.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class XmLogBean {
    public static String log_step_ble_deviceStatus = "BLEDeviceStatus";
    public static String log_step_ble_device_report = "BLEDeviceReport";
    public static String log_step_ble_enable = "BLEEnable";
    public static String log_step_ble_permission = "BlEPermission";
    public static String log_step_ble_scan = "BLEScan";
    public static String log_step_ble_stop_add_device = "stopAddDevice";
    public static String log_step_start_add_device ="startAddDevice";
    public static String log_step_wifi_test = "WiFiTest";

    /**
     * A null message, step or desc leaves that key out, because JSONObject.put removes the mapping
     * for a null value.
     */
    public static JSONObject getXmLogBean(int code,String message,String step,String desc){
        JSONObject object = new JSONObject();
        try {
            object.put("code",code);
            object.put("message",message);
            object.put("step",step);
            object.put("desc",desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
