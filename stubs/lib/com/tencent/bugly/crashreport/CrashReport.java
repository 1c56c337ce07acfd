// Stand-in for the Bugly crash-reporting service (a remote service is not rebuilt, and the real SDK
// calls out to its servers): it keeps the app id and user id and prints an uncaught crash with them
// before the platform's own handler runs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static String appId;
    private static String userId;

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
        Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e("CrashReport", "crash in " + thread.getName() + " app " + appId + " user " + userId, error);
            if (next != null) {
                next.uncaughtException(thread, error);
            }
        });
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
