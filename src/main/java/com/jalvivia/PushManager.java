package com.jalvivia;

import android.app.Application;
import android.text.TextUtils;

import com.jalvivia.xm_google.utils.PushUtil;
import com.jalvivia.xm_umeng.UmengHelper;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.xm.xm_log_lib.LogFileManager;

/**
 * The push hub over FCM and Umeng: it starts the active channel, keeps the latest device token,
 * registers it with the cloud or removes it, and knows the screen that a tap on a notification opens.
 */
public final class PushManager {

    private static PushManager instance;

    private Application application;
    private Class<?> splashActivity;
    private boolean fcmPush = true;
    private String token;
    private String fcmToken;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Called once the user has agreed to the privacy terms. FCM needs no start of its own: its
     * service hands the token over through setFcmToken.
     */
    public void init(Application application) {
        this.application = application;
        log("init fcm:" + fcmPush);
        if (!fcmPush) {
            UmengHelper.getInstance().initUmengSDK(application);
        }
    }

    public void setSplashActivity(Class<?> splashActivity) {
        this.splashActivity = splashActivity;
    }

    public Class<?> getSplashActivity() {
        return splashActivity;
    }

    public void setFcmPush(boolean fcmPush) {
        this.fcmPush = fcmPush;
    }

    public boolean isFcmPush() {
        return fcmPush;
    }

    /** The Umeng device token. */
    public void setToken(String token) {
        log("umeng token:" + token);
        this.token = token;
    }

    public void setFcmToken(String fcmToken) {
        log("fcm token:" + fcmToken);
        this.fcmToken = fcmToken;
    }

    private String currentToken() {
        return fcmPush ? fcmToken : token;
    }

    /**
     * Registers the active channel's token with the cloud, so that it sends this phone the
     * account's notifications. Does nothing before a token has arrived.
     */
    public void uploadToken() {
        String current = currentToken();
        if (TextUtils.isEmpty(current) || application == null) {
            log("uploadToken: no token");
            return;
        }
        PushUtil.registerPush(current, fcmPush ? "fcm" : "umeng", application.getPackageName(),
                new LogCallBack("uploadToken"));
    }

    /** On logout: the cloud stops sending this phone notifications. */
    public void reset() {
        PushUtil.unRegisterPush(new LogCallBack("reset"));
    }

    public void log(String msg) {
        LogFileManager.get().putPushLog(msg);
    }

    private final class LogCallBack extends HttpCallBack<XMRspBase> {
        private final String what;

        LogCallBack(String what) {
            this.what = what;
        }

        @Override
        public void success(XMRspBase response) {
            log(what + " ok");
        }

        @Override
        public void error(String errorStr) {
            log(what + " fail " + errorStr);
        }
    }
}
