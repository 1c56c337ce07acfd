/*
 * Implements AppConfig by sending log messages to LogFileManager, handing out a shared HttpConfig,
 * passing host reads and writes to the XmHostManager singleton, and issuing random request codes.
 * The logger is looked up only on the first setAppId call, and the result is kept in static fields
 * that every instance shares. The HttpConfig is built once and then reused. The token is held in
 * memory and backed by SharedPreferences, so readHost and saveHost act as a small persistent
 * cache.
 */
package com.jalvivia.xmapi;

import android.content.Context;
import android.text.TextUtils;

import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.xmapi.xm_bean.HttpConfig;

import java.util.Locale;
import java.util.Random;

/**
 * HTTP配置与日志实现
 */
public class HttpSessionImpl implements AppConfig {

    public String token;
    public HttpConfig httpConfig;
    public int lastRequestId;
    public Random random = new Random();

    /**
     * -1 means the logger has not been checked yet, 0 means it is unavailable, and 1 means it is
     * ready; because the field is static, the check runs once per process.
     */
    public static int logState = -1;
    public String logManagerClass = "com.xm.xm_log_lib.LogFileManager";
    public static LogFileManager logManager;

    @Override
    public synchronized void setAppId(String msg) {
        // Only the first call tries the lookup; if it throws, logState stays 0 and later messages
        // are dropped with no retry.
        if (logState == -1) {
            logState = 0;
            try {
                Class.forName(logManagerClass);
                logManager = LogFileManager.get();
                logState = 1;
                // On the first successful lookup the SDK version is logged before the caller's
                // message.
                logManager.putHttpLog("HTTP SDK版本：" + XMHttp.getSDKVersion());
            } catch (Exception e) {
                e.printStackTrace();
                XmHttpRequest.log("LogFileManager==null  " + (logManager == null));
            }
        }
        if (logState == 1 && logManager != null) {
            logManager.putHttpLog(msg);
        }
    }

    @Override
    public String getToken() {
        return XmHostManager.getInstance().getHost();
    }

    @Override
    public synchronized HttpConfig getHttpConfig() {
        // The config is built under the method lock, so concurrent callers get the same instance,
        // with its language taken from the default locale, such as "en".
        if (httpConfig == null) {
            httpConfig = new HttpConfig();
            try {
                Locale locale = Locale.getDefault();
                if (locale != null) {
                    httpConfig.setLang(locale.getLanguage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return httpConfig;
    }

    @Override
    public void setHostTest(String token) {
        XmHostManager.getInstance().setHostOverride(token);
    }

    @Override
    public void setUserId(String userId) {
        XmHostManager.getInstance().setHost(userId);
    }

    @Override
    public int getHostCode() {
        // The code lies in 0..999999999; a draw equal to the previous one is retried, but older
        // values may repeat.
        int code = random.nextInt(1000000000);
        if (lastRequestId == code) {
            code = getHostCode();
        }
        lastRequestId = code;
        return code;
    }

    @Override
    public String readHost(Context context) {
        // The in-memory token wins; stored preferences are read only when it is null or empty.
        if (TextUtils.isEmpty(this.token) && context != null) {
            String saved = context.getSharedPreferences("xmapi", 0).getString("xm_token", "");
            if (!TextUtils.isEmpty(saved)) {
                this.token = saved;
            }
        }
        return this.token;
    }

    @Override
    public void saveHost(Context context, String token) {
        this.token = token;
        if (context != null) {
            // A null token is stored as "", which readHost treats as absent.
            context.getSharedPreferences("xmapi", 0).edit().putString("xm_token", token == null ? "" : token).commit();
        }
    }
}
