/*
 * Keeps small app values through the SpManager singleton: the time a verification code was last
 * sent, and the current user info stored as JSON.
 */
package com.jalvivia.linaction.utils;

import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

/**
 * SharedPreferences
 */
public class SpUtils {

    public static void saveSendCodeTime() {
        // Epoch milliseconds are boxed as a Long, so put stores them with putLong and
        // getVerifyCodeTime reads them back with getLong.
        SpManager.get().put("key_send_code_time", System.currentTimeMillis());
    }

    public static long getVerifyCodeTime() {
        // Returns 0 when nothing was saved, so "now minus this" is very large and any cooldown
        // counts as expired.
        return SpManager.get().getLong("key_send_code_time", 0);
    }

    public static void saveUserInfo(RspGetUserInfo userInfo) {
        if (userInfo != null) {
            // A null user leaves the previously stored JSON in place.
            SpManager.get().put("key_user_info", GsonUtils.toJson(userInfo));
        }
    }

    public static RspGetUserInfo getUserInfo() {
        RspGetUserInfo rspGetUserInfo = null;
        try {
            String userInfo = SpManager.get().getString("key_user_info", null);
            if (userInfo != null) {
                // Malformed JSON is caught below, and the method then returns null, the same as
                // when nothing is stored.
                rspGetUserInfo = GsonUtils.fromJson(userInfo, RspGetUserInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rspGetUserInfo;
    }

}
