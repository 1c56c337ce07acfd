/*
 * Static hooks for crash reporting that take a throwable, a collection switch or a user id.
 */
package com.jalvivia.xm_google;

import android.text.TextUtils;

public class GGCrashlyticsUtil {
    public static void recordException(Throwable th) {
    }
    public static void setAutoCollection(boolean enabled) {
    }
    public static void setCrashlyticsUserID(String uid){
        TextUtils.isEmpty(uid);
    }
}
