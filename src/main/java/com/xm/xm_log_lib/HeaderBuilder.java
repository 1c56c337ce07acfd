/*
 * Supplies the "header" object of each log. OS, device and app id are gathered once into the
 * static header, while agent and version are rewritten on that same object at every call.
 */
package com.xm.xm_log_lib;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HeaderBuilder {

    public static JSONObject header;

    public static void fillHeader(JSONObject json, Context context, String version) {
        if (json == null) {
            return;
        }
        // Built only once, so app_id comes from whichever context the first call received; without
        // a context it is the process name on API 28 and above, and otherwise an empty string.
        if (header == null) {
            header = new JSONObject();
            try {
                header.put("os", "android");
                header.put("os_ver", Build.VERSION.RELEASE);
                header.put("os_model", Build.MODEL);
                header.put("os_mfr", Build.BRAND + "/" + Build.MANUFACTURER);
                if (context != null) {
                    header.put("app_id", context.getPackageName());
                } else {
                    header.put("app_id", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (LogFileManager.get().getAgent() != null) {
                header.put("agent", LogFileManager.get().getAgent());
            }
            header.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (header != null) {
                // The cached object itself is put, so every json that received it shares one
                // header and sees later agent or version changes until it is serialized.
                json.put("header", header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
