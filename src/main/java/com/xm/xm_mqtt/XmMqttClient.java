/*
 * Keeps one MQTT-over-TLS connection for an Android app through a singleton that fetches broker
 * parameters over HTTP, connects with Paho's async client, and passes events to registered
 * listeners on a supplied Handler. requestMqttParams fills the shared XmMqttSetting on a
 * background thread. connect then runs connectTask off the main thread, and ConnectListener
 * subscribes to the configured topic once the broker accepts. While auto-connect is on, activity
 * resume and pause drive connect and a delayed disconnect, and a lost connection schedules
 * reconnectTask. The setting object is also the lock that guards the listener list and the
 * parsed-message state, and setHandler and init must be called before connecting or notifying.
 */
package com.xm.xm_mqtt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.xm.xm_log_lib.LogFileManager;
import com.xm.xm_log_lib.sdk_stat.SDKLog;
import com.xm.xm_log_lib.sdk_stat.SDKMqttListener;
import com.xm.xm_mqtt.bean.XmMqttInfo;
import com.xm.xm_mqtt.bean.XmMqttMsgType;
import com.xm.xm_mqtt.bean.XmMqttSetting;
import com.xm.xm_mqtt.callback.XmMqttListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class XmMqttClient {

    /**
     * Sole instance, created lazily by getInstance.
     */
    private static XmMqttClient instance;
    /**
     * Current Paho client; connectTask will not build a second one while this is set, and stopMqtt
     * nulls it after closing.
     */
    protected MqttAsyncClient client;
    /**
     * Every listener notification and the reconnect and disconnect timers run on this handler, and
     * none of those paths check it for null.
     */
    private Handler handler;
    /**
     * Guarded by synchronizing on setting; addListener rejects duplicates.
     */
    protected List<XmMqttListener> listeners = new ArrayList<>();
    /**
     * Set once parameters have been requested; connect uses it to decide whether an invalid
     * setting should start another fetch, and only resetConnection clears it.
     */
    boolean gettingParams;
    /**
     * Time in ms of the last requestMqttParams call that passed the 500 ms throttle.
     */
    long lastParamsRequest;
    /**
     * Previous value from nextSeqId, so two consecutive ids never match.
     */
    int lastRandom;
    Random random = new Random();
    /**
     * Topics already subscribed on the current client; connect clears it before each new client so
     * subscribe does not skip them, and its size feeds the QoS passed to subscribe.
     */
    protected List<String> subscribedTopics = new ArrayList<>();
    /**
     * Outstanding requests keyed by the string seq a reply carries; each task is also posted on
     * the handler as a timeout, and onMessageReceived removes both when its reply arrives.
     */
    protected Map<String, SeqTimeoutTask> pendingRequests = new HashMap<>();
    /**
     * Request matched by the most recent reply, or null when that reply had no known seq.
     */
    SeqTimeoutTask currentRequest = null;
    private Application application;
    private String authorization;
    /**
     * Set on connection loss; a successful parameter fetch then calls connect directly instead of
     * posting status 1101.
     */
    boolean reconnecting;
    /**
     * True from connect scheduling connectTask until ConnectListener reports or connectTask
     * throws; it blocks overlapping connects.
     */
    private boolean connecting;
    /**
     * connect returns early while this is true.
     */
    private boolean fetchingInfo; // 获取配置中
    /**
     * When true, the next requestMqttParams stops the current client first; setAuthorization
     * clears it.
     */
    private boolean paramsPending;
    /**
     * Start of the current connect attempt, used to log how long the broker took to accept.
     */
    private long connectStartTime;
    private NetworkReceiver networkReceiver;
    /**
     * Final, so it can serve as the monitor for every synchronized block here; it also holds
     * broker host, credentials, topics and timer intervals.
     */
    private final XmMqttSetting setting = new XmMqttSetting();

    /**
     * Cached probe for the log-file library: -1 not checked yet, 0 absent, 1 present.
     */
    int logFileAvailable = -1;
    /**
     * Same three-state probe for the Logger class; reset to -1 whenever Logger output is off, so
     * it is probed again when re-enabled.
     */
    private int loggerAvailable = -1;
    /**
     * connect refuses to run while this is false, and disconnectTask only acts while it is false.
     */
    private boolean foreground = true;
    private String activityName = "";
    private String appKey;
    private String appSecret;


    /**
     * Detached in stopMqtt before each close, so a deliberate disconnect does not come back
     * through connectionLost.
     */
    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void connectionLost(Throwable throwable) {
            log("connectionLost:" + (client == null ? 0 : client.hashCode()));
            logThrowable(throwable);
            try {
                // Clearing connecting lets the reconnect task start a fresh attempt, and clearing
                // the setting drops the old broker parameters.
                connecting = false;
                reconnecting = true;
                if (setting != null) {
                    setting.clearSetting();
                }
                notifyStatusChange(1001);
                // The dead client is closed and nulled here so connectTask, which returns early
                // while client is set, can build a new one.
                stopMqtt(5);
                // Removing before posting keeps a single pending reconnect even if the connection
                // drops repeatedly.
                handler.removeCallbacks(reconnectTask);
                handler.postDelayed(reconnectTask, setting.getAuto_connect_time());
                log("Reconnect In " + setting.getAuto_connect_time() + " milliseconds");
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            } catch (Exception e) {
            }
        }

        //消息发送完成
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            log("发送完成");
            // Forwarded to listeners on the handler thread, not on Paho's thread.
            notifyMessageSendComplete();
        }

        //消息到达
        @Override
        public void messageArrived(String topic, MqttMessage message) {
            log("messageArrived:  " + message.toString());
            // The command starts at 0 and is replaced only if the reply's seq matches a pending
            // request.
            onMessageReceived(0, topic, message.toString());
        }

    };


    private NetworkReceiver.NetworkChangeListener networkListener = new NetworkReceiver.NetworkChangeListener() {
        @Override
        public void onChange(int networkState) {
            log("网络监听发生 变化：" + networkState + " isResumed:" + foreground + " isAutoConnect" + setting.isAutoConnect());
            // Network changes do nothing here while no client object exists.
            if (client != null) {
                XmMqttManager.get().sendAppControl(null, 0, new JSONObject());
            }
        }
    };

    /**
     * These three fields hold a snapshot of the last parsed message, overwritten by each arrival
     * under the setting lock.
     */
    int lastCommand;  // 最后命令
    boolean lastResult;  // 最后结果
    JSONObject lastMessageJson;  // 最新通知结果
    /**
     * When true, listener exceptions in message and send-result callbacks are caught and printed
     * instead of propagating out of the handler.
     */
    private boolean safeCallbacks = true;

    /**
     * Created on the first init and reused afterwards.
     */
    private ClassPresenceChecker startupChecker;
    private SDKMqttListener sdkListener;
    /**
     * Registered only while auto-connect is on (see setAutoConnect); only resume and pause do
     * work.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                foreground = true;
                // Remembered so the SDK log listener can report which activity was last in front.
                activityName = activity.getClass().getName();
                log("---- onActivityResumed: " + activity);
                if (setting.isAutoConnect()) {
                    // connect first removes any pending disconnectTask, so resuming inside the
                    // auto-disconnect window keeps the existing connection.
                    connect(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                foreground = false;
                log("---- onActivityPaused: " + activity.getClass().getName());
                if (setting.isAutoConnect()) {
                    // Runs after foreground is set false, so the delayed disconnectTask sees the
                    // app as backgrounded.
                    scheduleAutoDisconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    private Runnable connectTask = () -> {
        try {
            // Guard keeps one client at a time; connect calls stopMqtt beforehand so a stale
            // client does not block this.
            if (client != null) {
                return;
            }
            connectStartTime = System.currentTimeMillis();
            String url = "ssl://" + this.setting.getHost() + ":" + this.setting.getPort();
            String xmMqttClientId = this.setting.getClientId();
            // In-memory persistence together with a clean session means no session state carries
            // over to a new client.
            this.client = new MqttAsyncClient(url, xmMqttClientId, new MemoryPersistence());
            this.client.setCallback(mqttCallback);
            MqttConnectOptions options = new MqttConnectOptions();
            options.setSocketFactory(createSocketFactory());
            options.setAutomaticReconnect(setting.isAutoConnect());
            options.setCleanSession(true);
            // Paho takes both values in seconds: 10 s to connect, and a ping after 60 s idle.
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            options.setUserName(setting.getUserName());
            options.setPassword(setting.getPassword().toCharArray());
            // ConnectListener receives the client's hash so its log lines tie back to this
            // attempt; the client id is passed as the user context object.
            this.client.connect(options, this.setting.getClientId(), new ConnectListener(this.client.hashCode()));
            log("连接中：" + this.client.hashCode() + this.setting.toString());
        } catch (Exception e) {
            e.printStackTrace();
            log("连接异常：" + e.getLocalizedMessage());
            // A failed setup must clear connecting, or every later connect would return early.
            connecting = false;
        }
    };


    /**
     * Posted by scheduleAutoDisconnect; it checks foreground again when it runs, so a resume
     * during the delay leaves the connection up.
     */
    private Runnable disconnectTask = () -> {
        if (!foreground && client != null) {
            stopMqtt(6);
        }
    };


    /**
     * Self-rescheduling retry loop: each run removes its own pending copies, then reposts after
     * auto_connect_time while a connect is in flight, or after starting one when auto-connect is
     * on. It stops once connected, or when auto-connect is off and nothing is connecting.
     */
    private Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            if (!isConnected()) {
                handler.removeCallbacks(this);
                if (connecting) {
                    handler.postDelayed(this, setting.getAuto_connect_time());
                } else {
                    if (setting.isAutoConnect()) {
                        connect(4);
                        handler.postDelayed(this, setting.getAuto_connect_time());
                    }
                }
            }
        }
    };

    /**
     * Private so that getInstance is the only way to obtain the client.
     */
    private XmMqttClient() {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 是否安全接收回调，有些需要外部处理的接口异常，如果不做处理会导致client不可用
     */
    public void setSafeCallbacks(boolean safeCallbacks) {
        this.safeCallbacks = safeCallbacks;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getAuthorization() {
        return authorization;
    }

    public MqttAsyncClient getClient() {
        return client;
    }

    public Handler getHandler() {
        return handler;
    }

    public Map<String, SeqTimeoutTask> getPendingRequests() {
        return pendingRequests;
    }

    public XmMqttSetting getSetting() {
        return setting;
    }

    /**
     * 基础应用初始化
     */
    public void init(Application context) {
        // Stored so connect and setAutoConnect can register receivers; both refuse to proceed
        // while it is null.
        this.application = context;
        if (startupChecker == null) {
            startupChecker = new ClassPresenceChecker();
        }
        // The SDK log listener is installed only when startupChecker reports the log library
        // present.
        if (startupChecker.isSdkLogPresent()) {
            initSdkListener();
            SDKLog.get().setSDKMqttListener(sdkListener);
        }
    }

    public void configure(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        // Empty values are still stored; listeners are told via status 1200, and requestMqttParams
        // refuses to fetch until both are set.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            notifyStatusChange(1200);
        }
        log("configAppKey");
    }

    private void initSdkListener() {
        if (sdkListener == null) {
            sdkListener = new SDKMqttListener() {
                @Override
                public Context getContext() {
                    return null;
                }

                @Override
                public String getActivityName() {
                    // Reports the name recorded in onActivityResumed, empty until the first
                    // resume.
                    return activityName;
                }

            };
        }
    }

    /**
     * 获取mqtt参数
     */
    public void requestMqttParams() {
        long current_time = System.currentTimeMillis();
        // Throttle: with a previous call at t=1000, a call at t=1300 returns without updating the
        // timestamp, while one at t=1600 proceeds.
        if (current_time - lastParamsRequest < 500) {
            return;
        }
        lastParamsRequest = current_time;
        // The version is logged only before gettingParams first becomes true.
        if (!gettingParams) {
            log("mqtt sdk version:" + XmMqttManager.get().getVersion());
        }
        log("getMqttParams");
        if (this.paramsPending) {
            stopMqtt(1);
            this.paramsPending = false;
        }
        // Parameters are not fetched again while connected.
        if (isConnected()) {
            log("已连接，忽略连接");
            return;
        }
        gettingParams = true;
        // The HTTP post runs on a new thread; results reach listeners through the handler via
        // notifyStatusChange.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Checked here, after gettingParams is already set, so a later connect with an
                    // invalid setting will try the fetch again.
                    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                        notifyStatusChange(1200);
                        return;
                    }
                    fetchingInfo = true;
                    String json = MqttPostClient.doPost();
                    log("mqtt info size:" + json.length());
                    XmMqttInfo mqttInfo = JsonUtil.getGson().fromJson(json, XmMqttInfo.class);
                    fetchingInfo = false;
                    if (mqttInfo.isResult()) {
                        // On success the payload replaces host, port, client id, credentials and
                        // topics, with out time and reconnect interval fixed at 10000 and
                        // auto-connect turned on.
                        setting.setOutTime(10000);
                        setting.setHost(mqttInfo.getPayload().getHost());
                        setting.setPort(mqttInfo.getPayload().getPort());
                        setting.setClientId(mqttInfo.getPayload().getClient_id());
                        setting.setUserName(mqttInfo.getPayload().getUsername());
                        setting.setPublish(mqttInfo.getPayload().getPublish());
                        setting.setSubscribe(mqttInfo.getPayload().getSubscribe());
                        setting.setPassword(mqttInfo.getPayload().getPassword());
                        setting.setAuto_connect_time(10000);
                        setting.setAutoConnect(true);
                        // After a lost connection the fetch leads straight into connect(6);
                        // otherwise listeners get 1101 and decide when to connect.
                        if (reconnecting) {
                            reconnecting = false;
                            connect(6);
                        } else {
                            notifyStatusChange(1101);
                        }
                    } else {
                        // Code 100401 also reports 1200 before the general failure status 1100.
                        if (mqttInfo.getCode() == 100401) {
                            notifyStatusChange(1200);
                        }
                        notifyStatusChange(1100);
                    }
                    // The password is blanked on the parsed object before it is serialized into
                    // the log; the setting keeps the value it was given.
                    if (mqttInfo.getPayload() != null) {
                        mqttInfo.getPayload().setPassword("");
                    }
                    log(JsonUtil.getGson().toJson(mqttInfo), true);
                } catch (Exception e) {
                    // Must be reset on this path too, otherwise connect would keep returning
                    // early.
                    fetchingInfo = false;
                    log("get mqtt info:" + e.getMessage());
                    e.printStackTrace();
                    try {
                        // getMessage may be null, which is why this check has its own try.
                        if (e.getMessage().contains("401")) {
                            notifyStatusChange(1200);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    notifyStatusChange(1100);
                }
            }
        }.start();
    }

    protected SSLSocketFactory createSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the context cannot be created.
        return null;
    }


    /**
     * Draws from 0 to 999,999,999; if the draw equals the previous id, it draws again recursively,
     * e.g. previous 42 and draw 42 leads to another draw. Only consecutive repeats are excluded.
     */
    public int nextSeqId() {
        int nextInt = random.nextInt(1000000000);
        if (lastRandom == nextInt) {
            nextInt = nextSeqId();
        }
        lastRandom = nextInt;
        return nextInt;
    }

    public boolean isConnected() {
        // Needs both a client object and Paho's connected state.
        return client != null && client.isConnected();
    }

    public void printListeners() {
        if (listeners.isEmpty()) {
            return;
        }
        for (XmMqttListener xmMqttListener : listeners) {
            log("XmMqttListener flag:" + xmMqttListener.getFlag() + " hascode=" + xmMqttListener.hashCode());
        }
    }

    protected void notifyMessageSendComplete() {
        // Posted so listeners run on the handler's thread and under the setting lock, matching
        // addListener and removeListener.
        handler.post(() -> {
            synchronized (setting) {
                for (XmMqttListener listener : listeners) {
                    listener.onMessageSendComplete();
                }
            }
        });
    }

    /**
     * Full teardown: auto-connect off, broker parameters cleared, client stopped, listeners
     * dropped, and gettingParams reset so connect will not fetch again until requestMqttParams is
     * called.
     */
    protected void resetConnection() {
        synchronized (setting) {
            try {
                // Runs first, while networkReceiver is still set, since setAutoConnect only
                // unregisters when it is non-null.
                setAutoConnect(false, 3);
                if (setting != null) {
                    setting.clearSetting();
                }
                stopMqtt(3);
                clearListeners();
                networkReceiver = null;
                gettingParams = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void clearListeners() {
        synchronized (setting) {
            listeners.clear();
        }
    }

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public static synchronized XmMqttClient getInstance() {
        if (instance == null) {
            instance = new XmMqttClient();
        }
        return instance;
    }

    public void log(final String content) {
        // By default writes to the console and, when the log library is present, to its file.
        log(content, true);
    }

    public void logToConsole(final String content) {
        if (content == null) {
            return;
        }
        // Console settings come from XmMqttManager's config, not from this client's broker
        // setting.
        XmMqttSetting mqttSetting = XmMqttManager.get().getMqttConfigSetting();

        // The external log callback receives every message, even when console logging is off.
        if (mqttSetting.getXmMqttLogCallback() != null)
            mqttSetting.getXmMqttLogCallback().onLog("xmmqtt", content);

        if (mqttSetting.isLog()) {
            if (mqttSetting.isLogger()) {
                if (loggerAvailable == -1) {
                    try {
                        Class.forName("com.orhanobut.logger.Logger");
                        loggerAvailable = 1;
                    } catch (ClassNotFoundException e) {
                        loggerAvailable = 0;
                    }
                }
            } else {
                loggerAvailable = -1;
            }
            // Logger output puts the tag on its own line above the content; otherwise
            // android.util.Log uses it as the tag. Any level outside the five cases prints
            // nothing.
            if (loggerAvailable == 1) {
                switch (mqttSetting.getMqttLogLevel()) {
                    case DEBUG:
                        Logger.d("xmmqtt" + "\n" + content);
                        break;
                    case VERBOSE:
                        Logger.v("xmmqtt" + "\n" + content);
                        break;
                    case INFO:
                        Logger.i("xmmqtt" + "\n" + content);
                        break;
                    case WARN:
                        Logger.w("xmmqtt" + "\n" + content);
                        break;
                    case ERROR:
                        Logger.e("xmmqtt" + "\n" + content);
                        break;
                }
            } else {
                switch (mqttSetting.getMqttLogLevel()) {
                    case DEBUG:
                        Log.d("xmmqtt", content);
                        break;
                    case VERBOSE:
                        Log.v("xmmqtt", content);
                        break;
                    case INFO:
                        Log.i("xmmqtt", content);
                        break;
                    case WARN:
                        Log.w("xmmqtt", content);
                        break;
                    case ERROR:
                        Log.e("xmmqtt", content);
                        break;
                }
            }
        }
    }

    protected void connect(int flag) {
        // Removed before the guards, so even a rejected connect cancels a pending auto-disconnect.
        handler.removeCallbacks(disconnectTask);


        if (application == null) {
            log("请先初始化 init()");
            return;
        }
        // Connect is skipped while parameters are being fetched, while another attempt runs, or
        // while the app is in the background.
        if (fetchingInfo) {
            log("获取配置中");
            return;
        }
        if (connecting) {
            return;
        }
        if (!foreground) {
            return;
        }

        synchronized (setting) {
            // Checked again under the lock, since two threads may both pass the unlocked check.
            if (connecting) {
                return;
            }
            // With an invalid setting, parameters are fetched again only if they were requested
            // before; otherwise nothing happens until requestMqttParams.
            if (!setting.isConfig()) {
                log((setting.isAutoConnect() ? "自动连接 配置无效" : "配置无效") + "isGetMqttParams:" + gettingParams + " type:" + flag);
                if (gettingParams) {
                    requestMqttParams();
                }
                return;
            }
            log("开始连接 :" + flag + " isConnect:" + isConnected());
            if (!isConnected()) {
                log("\nMQTT参数:" + setting.toString());
                // Re-applies the current auto-connect value so the lifecycle callbacks and network
                // receiver get registered if they are not yet.
                setAutoConnect(setting.isAutoConnect(), 1);
                // Closes any leftover client so connectTask's null guard lets it build a new one;
                // topics are cleared because the new clean session holds no subscriptions.
                stopMqtt(2);
                subscribedTopics.clear();
                connecting = true;
                // Any queued copy is cancelled before scheduling, keeping one connect task at a
                // time.
                TaskRunner.cancel(connectTask);
                TaskRunner.execute(connectTask);
            }
        }

    }

    /**
     * With no client it only logs, so repeated calls do nothing more.
     */
    public void stopMqtt(int flag) {
        log("stopMqtt flag: " + flag + " client==null:" + (client == null));
        if (client != null) {
            // Status 1002 is posted only when a client actually existed.
            notifyStatusChange(1002);
            try {
                // Detaching the callback first keeps the disconnect below from triggering
                // connectionLost and a reconnect.
                client.setCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isConnected()) {
                try {
                    client.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                client.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Nulled even if disconnect or close threw, so the next connect can build a new
            // client.
            client = null;
            // onStop is an empty hook that subclasses can override.
            onStop();
        }
    }

    public void log(final String content, final boolean saveToFile) {
        if (content == null) {
            return;
        }
        logToConsole(content);
        if (saveToFile) {
            // The flag is set before the nested log call below, so that call does not probe again;
            // the version line is written once per process.
            if (logFileAvailable == -1) {
                try {
                    // 日志库sdk状态
                    Class.forName("com.xm.xm_log_lib.LogFileManager");
                    logFileAvailable = 1;

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    logFileAvailable = 0;
                }
                XmMqttClient.getInstance().log("mqtt version:" + XmMqttManager.get().getVersion());
            }
            if (logFileAvailable == 1) {
                LogFileManager.get().putMqttLog(content);
            }
        }
    }

    public void setAuthorization(String authorization) {
        // A new authorization clears paramsPending, so the next requestMqttParams will not stop
        // the current client first.
        this.paramsPending = false;
        this.authorization = authorization;
        // Logs only whether a value is present, not the value.
        log("setAuthorization:" + !TextUtils.isEmpty(authorization));
    }

    protected void notifyStatusChange(int status) {
        // Status codes are delivered asynchronously on the handler, so callers on any thread can
        // post them.
        handler.post(() -> {
            synchronized (setting) {
                for (XmMqttListener listener : listeners) {
                    listener.onStatusChange(status);
                }
            }
        });

    }

    /**
     * Renders the full stack trace to text so it passes through log and also reaches the log file.
     */
    public void logThrowable(Throwable throwable) {
        try {
            if (throwable == null) {
                log("logThrowable: ex=null");
                return;
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            log(sw.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onStop() {

    }

    /**
     * Requires a non-null client, since isConnected is called on it directly. The topic is
     * recorded before the async subscribe completes, so a failed subscribe still counts as
     * subscribed until the next connect clears the list.
     */
    protected void subscribe(String topic) {
        if (client.isConnected() && topic != null && !this.subscribedTopics.contains(topic)) {
            try {
                log("开始订阅:" + topic);
                this.subscribedTopics.add(topic);
                // QoS equals the list size after adding, so the first topic on a fresh client goes
                // in at QoS 1.
                this.client.subscribe(topic, subscribedTopics.size(), null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        log("订阅成功");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        log("订阅失败");
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
            return;
        }
        log("忽略订阅");
    }

    /**
     * Returns -1 before init, otherwise 0.
     */
    protected int setAutoConnect(boolean autoConnect, int flag) {
        if (application == null) {
            log("请先初始化 init()");
            return -1;
        }
        setting.setAutoConnect(autoConnect);
        log("setAutoConnect:" + autoConnect + " flag:" + flag);
        if (!autoConnect) {
            try {
                // Whether networkReceiver is set also stands for the lifecycle callbacks, so both
                // are registered and unregistered together, at most once each.
                if (networkReceiver != null) {
                    application.unregisterActivityLifecycleCallbacks(activityCallbacks);
                    log("unregisterReceiver：android.net.conn.CONNECTIVITY_CHANGE");
                    application.unregisterReceiver(networkReceiver);
                    networkReceiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (this.networkReceiver == null) {
                    application.registerActivityLifecycleCallbacks(activityCallbacks);
                    this.networkReceiver = new NetworkReceiver();
                    this.networkReceiver.setListener(networkListener);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    application.registerReceiver(networkReceiver, intentFilter);
                    log("registerReceiver：android.net.conn.CONNECTIVITY_CHANGE");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    private void scheduleAutoDisconnect() {
        // Drops a queued connect so a backgrounded app does not start one.
        TaskRunner.cancel(connectTask);
        // Without a client no attempt will report back to clear connecting, so it is reset here to
        // let the next resume connect.
        if (client == null) {
            connecting = false;
        }
        handler.postDelayed(disconnectTask, setting.getAuto_disconnect_time());
    }

    protected void notifyConnect(boolean connected) {
        handler.post(() -> {
            synchronized (setting) {
                for (XmMqttListener listener : listeners) {
                    listener.onConnect(connected);
                }
            }
        });
    }


    /**
     * Results reach listeners 500 ms after this call, on the handler thread.
     */
    public void notifySendResult(int result, int seqNo) {
        handler.postDelayed(() -> {
            synchronized (setting) {
                for (XmMqttListener listener : listeners) {
                    if (safeCallbacks) {
                        try {
                            listener.onMessageSendResult(seqNo, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        listener.onMessageSendResult(seqNo, result);
                    }
                }
            }
        }, 500);
    }

    /**
     * Returns 1 when the listener was registered and removed, 0 for null or unknown.
     */
    public int removeListener(XmMqttListener listener) {
        synchronized (setting) {
            if (listener == null) {
                return 0;
            }
            if (listeners.contains(listener)) {
                listeners.remove(listener);
                log("mqtt 消息监听数量：" + listeners.size());
                return 1;
            }
            return 0;
        }
    }


    /**
     * 接收到消息发送通知
     */
    public void onMessageReceived(int cmd, String topic, String message) {
        // The setting lock orders parsing with listener changes and delivery; the nested
        // synchronized below re-enters the same monitor.
        synchronized (setting) {
            lastCommand = cmd;
            lastResult = false;
            lastMessageJson = null;
            currentRequest = null;
            // Android's JSONObject.getString returns a numeric seq as its text, matching the
            // string keys of pendingRequests.
            String seq = null;
            if (message != null) {
                try {
                    lastMessageJson = new JSONObject(message);
                    if (lastMessageJson.has("seq")) {
                        seq = lastMessageJson.getString("seq");
                    }
                    if (lastMessageJson.has("result")) {
                        lastResult = lastMessageJson.getBoolean("result");
                    }
                    // A reply with a missing or unknown seq keeps the passed cmd and leaves
                    // pendingRequests unchanged.
                    if (seq != null && pendingRequests.containsKey(seq)) {
                        synchronized (setting) {
                            currentRequest = pendingRequests.get(seq);
                            lastCommand = currentRequest.getCmd();
                            boolean test = false;
                            // WatchDevice replies: one answering a wake-up request completes it;
                            // one answering any other request is reported as mqtt_wake_up_cs, and
                            // that request stays pending with its timeout still posted.
                            if (lastMessageJson.has("actionId") && "WatchDevice".equals(lastMessageJson.getString("actionId"))) {
                                test = true;
                            }
                            if (test) {
                                if (lastCommand == XmMqttMsgType.mqtt_wake_up) {
                                    handler.removeCallbacks(currentRequest);
                                    pendingRequests.remove(seq);
                                } else {
                                    lastCommand = XmMqttMsgType.mqtt_wake_up_cs;
                                }
                            } else {
                                // Removing the posted task stops its timeout from firing for an
                                // answered request.
                                handler.removeCallbacks(currentRequest);
                                pendingRequests.remove(seq);
                            }
                        }
                        log("seq响应：" + seq + "  cmd:" + lastCommand);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Snapshot, because the next message overwrites the fields before this posted delivery
            // runs.
            final int commandNow = lastCommand;
            final boolean resultNow = lastResult;
            final JSONObject messageNow = lastMessageJson;

            handler.post(() -> {
                synchronized (setting) {
                    for (XmMqttListener listener : listeners) {
                        if (safeCallbacks) {
                            try {
                                // Listeners get an empty JSONObject rather than null when nothing
                                // parsed.
                                listener.onMessageArrived(commandNow, resultNow, topic, messageNow == null ? new JSONObject() : messageNow);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            listener.onMessageArrived(commandNow, resultNow, topic, messageNow == null ? new JSONObject() : messageNow);
                        }
                    }
                }
            });

        }


    }

    /**
     * Returns 1 when added, 0 when the listener is null or already present.
     */
    public int addListener(XmMqttListener listener) {
        synchronized (setting) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
                log("mqtt 消息监听数量：" + listeners.size());
            } else {
                return 0;
            }
        }

        return 1;
    }

    /**
     * flag holds the client's hashCode, used only in log lines.
     */
    private class ConnectListener implements IMqttActionListener {
        private int flag;

        public ConnectListener(int flag) {
            this.flag = flag;
        }

        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            log("onSuccess: flag:" + flag + " " + asyncActionToken.getClient().getClientId());
            // Clearing connecting here ends the guard that connect set.
            connecting = false;
            log("连接成功  time:" + (System.currentTimeMillis() - connectStartTime));
            // subscribedTopics was cleared by connect, so the configured topic is subscribed again
            // on each new session.
            subscribe(setting.getSubscribe());
            notifyConnect(true);
            // Listeners get onConnect(true) followed by status 1000, both on the handler.
            notifyStatusChange(1000);
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable t) {
            connecting = false;
            log("连接失败：" + t.getMessage());
            // The client id is dropped from the setting before the failed client is closed.
            setting.setClientId(null);
            // stopMqtt nulls the client so a later connect can try again.
            stopMqtt(4);
            t.printStackTrace();
            notifyConnect(false);
        }

    }
}
