/*
 * Boots the app's libraries when the process starts. onCreate stores the instance as a static
 * singleton, sets up crash reporting and preferences, reads the saved policy-agreement flag and
 * registers the bridge listener. It then splits the remaining setup in two: one background thread
 * (time zones, MQTT, HTTP, images, BLE, logging, network monitoring and push), and a main-thread
 * task posted one second later for the IoT SDK. The anonymous AppBridgeListener handles session
 * events. The HTTP listener sends every response to its checkHttpResult, which on a token-expiry
 * code sets tokenInvalid and calls onLoginOut to clear the user and open the login screen.
 */
package com.quavorio.android;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;

import com.quavorio.android.activity.MainActivity;
import com.quavorio.android.activity.SplashActivity;
import com.quavorio.android.entity.PrivacyPolicyBean;
import com.quavorio.android.utils.DeviceInfoTypeAdapter;
import com.quavorio.xm_live_iot.activity.AnswerActivity;
import com.quavorio.xm_live_iot.activity.IotLiveActivity;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.xm.ble.XMBleManager;
import com.xm.xm_log_lib.LogFileManager;
import com.xm.xm_log_lib.LogStatisticsManager;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.MqttLogLevel;
import com.xm.xm_mqtt.bean.XmMqttSetting;
import com.jalvivia.PushManager;
import com.jalvivia.linaction.bean.DocUrlBean;
import com.jalvivia.linaction.helper.NetWorkHelper;
import com.jalvivia.linaction.inteface.AppBridgeListener;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.SpUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.XMActivityManager;
import com.jalvivia.xm_iot_sdk.IotManager;
import com.jalvivia.xm_login.activity.LoginActivity;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.XMHttpCode;
import com.jalvivia.xmapi.bean.DeviceInfo;
import com.jalvivia.xmapi.entity.HttpLogLevel;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.listener.XmHttpListener;
import com.jalvivia.xmapi.xm_bean.HttpConfig;

import java.util.Locale;
import java.util.Map;

public class APP extends Application {

    /**
     * Assigned at the start of onCreate, so getAPP returns null only if it is called before the
     * Application is created; the background thread and the delayed task both read it after that
     * point.
     */
    private static APP mAPP;
    public static APP getAPP(){
        return mAPP;
    }

    private final String INIT_NAME = "EDHNFFBILOIFGOJIFCHDFNFPCLJPHNNHHHAOBHHJADMGLJOOGCAFHAOJGPPPNDKBBEMOONCDKOMCFFDGNPIJIMEFNGPI";
    private String appKey="YOUR_APP_KEY";
    private String appSecret="YOUR_APP_SECRET";
    /**
     * Copy of the stored key_agree value, read once in onCreate; 0 means not agreed, and the
     * background thread then skips push initialisation. Later changes to the preference are not
     * seen here.
     */
    private int agree;

    public static DocUrlBean mDocUrlBean;
    public static PrivacyPolicyBean mPrivacyPolicyBean;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any getAPP() call below, since they all read this static field.
        mAPP = this;

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
        // Preferences must be ready before key_agree is read on the following lines.
        SpManager.get().init(getAPP());

        agree = SpManager.get().getInt("key_agree",0);

        // mListener is a field initialiser, so it already exists when it is handed to AppBridge
        // here.
        AppBridge.getInstance().init(mListener);
        AppFileUtil.init(getAPP());
        ToastUtils.init(getAPP());

        // The delayed task runs on the main looper no sooner than one second from now, so its
        // order relative to the background thread's steps is not fixed.
        delayedInit();
        initForThread();

        PushManager.getInstance().setSplashActivity(SplashActivity.class);
        AppLog.log("app start");
    }


    /**
     * Keeps library setup off the main thread so onCreate returns quickly. The steps run in
     * sequence on this one thread, so logging is configured only after MQTT and HTTP. Nothing in
     * this class waits for the thread to finish.
     */
    private void initForThread(){
        new Thread(){
            @Override
            public void run() {
                AndroidThreeTen.init(getAPP());
                initMqtt();
                initHttp();
                GlideUtils.init(getAPP());
                XMBleManager.getInstance().init(getAPP());
                initLog();
                NetWorkHelper.getInstance().init(getAPP());
                // FCM is switched off first; when agree is 0, this flag is the only push setting
                // applied.
                PushManager.getInstance().setFcmPush(false);
                // Push is only started once the user has agreed to the policy
                if(agree!=0)
                    PushManager.getInstance().init(mAPP);
            }
        }.start();
    }


    /**
     * new Handler() binds to the looper of the calling thread, which is the main thread because
     * onCreate calls this; the IoT SDK starts 1000 ms later with its logging off.
     */
    private void delayedInit(){
        new Handler().postDelayed(()->{
            IotManager.getInstance().init(mAPP);
            IotManager.getInstance().setLog(false);
        }, 1000);
    }


    /**
     * Most file-log channels are enabled unconditionally, while AppLog debug output and playback
     * logging follow BuildConfig.isLog, which is false in this release build; files go under the
     * app cache path /log.
     */
    private void initLog() {
        AppLog.DEBUG = BuildConfig.isLog;
        Logger.addLogAdapter(new AndroidLogAdapter());
        LogFileManager.get().setLog(true);
        LogFileManager.get().setLog_dir(AppFileUtil.getAppCachePath("/log"));
        LogStatisticsManager.getInstance().setLog(true);
        LogFileManager.get().setLogP2p(true);
        LogFileManager.get().setLogPlayback(BuildConfig.isLog);

        LogFileManager.get().setLogHttp(true);
        LogFileManager.get().setLogPush(true);

        XMBleManager.getInstance().enableLog(true);

    }

    /**
     * Credentials must be set before init, and the settings object is fetched and edited after
     * init; the delays are in milliseconds, e.g. 5 * 1000 = 5000 ms for the auto connect and
     * disconnect times and 20000 ms for the timeout.
     */
    private void initMqtt(){
        XmMqttManager.get().configAppKey(appKey,appSecret);
        XmMqttManager.get().init(this);
        XmMqttSetting mqttConfigSetting = XmMqttManager.get().getMqttConfigSetting();
        mqttConfigSetting.setLog(BuildConfig.isLog);
        mqttConfigSetting.setLogger(BuildConfig.isLog);
        mqttConfigSetting.setChannelProtocol(0);
        mqttConfigSetting.setAuto_disconnect_time(5 * 1000);
        mqttConfigSetting.setAuto_connect_time(5 * 1000);
        mqttConfigSetting.setAutoConnect(true);
        mqttConfigSetting.setOutTime(20 * 1000);
        mqttConfigSetting.setMqttLogLevel(MqttLogLevel.ERROR);
        mqttConfigSetting.setLinkedHttpToken(true);

    }

    private void initHttp(){
        XMHttp.setAppParameter(appKey,appSecret);
        XMHttp.init(this.getApplicationContext());
        HttpConfig httpConfig = XMHttp.getHttpConfig();
        httpConfig.setFlag(10010);
        httpConfig.setConnect_time_out(10);
        httpConfig.setRead_time_out(10);
        httpConfig.setWrite_time_out(10);
        httpConfig.setRetryOnFail(true);
        // Takes the device locale once at startup, e.g. en-US; a later locale change is not
        // applied to this config.
        httpConfig.setLang(Locale.getDefault().toLanguageTag());
        httpConfig.setServiceVersion("1.0");
        httpConfig.setLog(BuildConfig.isLog);
        httpConfig.setLogger(BuildConfig.isLog);
        httpConfig.setHttpLogLevel(HttpLogLevel.ERROR);
        XMHttp.addHttpTypeAdapter(DeviceInfo.class,new DeviceInfoTypeAdapter());
        // Every HTTP result goes through mListener.checkHttpResult, so token-expiry handling lives
        // in one place for both HTTP and bridge events.
        XMHttp.setXmHttpListener(new XmHttpListener() {

            @Override
            public boolean onCheckResult(Object o) {
                return mListener.checkHttpResult(o);
            }

            @Override
            public Activity getTopActivity() {
                return null;
            }
        });
    }



    /**
     * Shared by AppBridge and the HTTP listener. tokenInvalid carries state from checkHttpResult
     * into onLoginOut: it is set just before a forced logout so the login screen gets
     * key_token=true, and each path through onLoginOut resets it to false.
     */
    AppBridgeListener mListener = new AppBridgeListener() {
        private boolean tokenInvalid;

        @Override
        public void onWebViewCallback(int type, Map<String, Object> mapParams) {

        }

        @Override
        public void onLoginSucceed(int loginType, String userPhone, String token) {
            AppLog.log("登录成功");
            if (userPhone != null && token != null) {
                // The avatar file is keyed by phone number; for example, phone 123 gives the
                // picture path followed by /avatar_123.jpg.
                String avatarPath = AppFileUtil.getPicturePath(false) + "/avatar_" + userPhone + ".jpg";
                XmUserManager.get().setUserAvatar(avatarPath);
                XmUserManager.get().setXmRspUserInfo(SpUtils.getUserInfo());
                ContextWrapper context = XMActivityManager.getInstance().getTopActivity();

                // startActivity is called on the Application itself, which is why
                // FLAG_ACTIVITY_NEW_TASK is needed; the context given to the Intent only names the
                // target component.
                Intent intent = new Intent(context == null ? APP.this : context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                XMActivityManager.getInstance().finishActivityRetain(MainActivity.class);

            }
        }

        @Override
        public void onLoginOut() {
            AppLog.log("退出登录");

            // When the login screen is already on top, only the flag is cleared; this avoids
            // stacking another login screen when several expired-token responses arrive.
            if(XMActivityManager.getInstance().getTopActivity() instanceof LoginActivity){
                tokenInvalid=false;
                return;
            }

            // User state and the HTTP token are cleared before activities close, so the login flow
            // starts unauthenticated.
            XmUserManager.get().setUserAvatar(null);
            XmUserManager.get().setXmRspUserInfo(null);

            XMHttp.setToken(null);
            XMActivityManager.getInstance().finishActivityAll();
            Intent intent = new Intent(APP.this, LoginActivity.class);
            // The flag is read and then cleared, so only a logout forced by checkHttpResult passes
            // key_token=true; a plain logout sends no extra.
            if(tokenInvalid) intent.putExtra("key_token",true);
            tokenInvalid=false;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }

        @Override
        public void onNotificationToLive(String functionId) {

            // Open live and answer screens are closed first, and the new AnswerActivity is started
            // after a 500 ms pause on a separate thread, so it is not launched while the old ones
            // are still closing.
            XMActivityManager.getInstance().finishActivity(IotLiveActivity.class);
            XMActivityManager.getInstance().finishActivity(AnswerActivity.class);
            AppLog.log("onNotificationToLive:" + functionId);
            new Thread() {
                @Override
                public void run() {

                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt only shortens the pause; the activity is still started.
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getApplicationContext(), AnswerActivity.class);
                    intent.putExtra("sn", functionId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
            }.start();
        }

        @Override
        public Activity getTopActivity() {
            return null;
        }

        @Override
        public boolean checkHttpResult(Object o) {
            // Returns true only when it handled the response as a session expiry: an XMRspBase
            // whose code is -999, -998 or XMHttpCode.http_code_100401. Null input, other types and
            // other codes return false. For example, code -998 sets tokenInvalid, logs out and
            // returns true.
            if (o == null) return false;
            if (o instanceof XMRspBase) {
                int code = ((XMRspBase) o).getCode();
                // Token expired or invalid: log the user out
                if (code == -999 || code == -998 ||code == XMHttpCode.http_code_100401) {
                    // An exception thrown during logout is printed and swallowed, so the caller
                    // still receives true.
                    try {
                        tokenInvalid = true;
                        onLoginOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            return false;

        }

    };


}
