package com.quavorio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivia.linaction.inteface.AppBridgeListener;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.standin.cloud.LoopbackTls;
import com.quavorio.standin.mqtt.DeviceStandin;
import com.quavorio.standin.mqtt.MqttBrokerStandin;
import com.xm.xm_mqtt.XmMqttClient;
import com.xm.xm_mqtt.XmMqttManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test helper: the cloud stand-in with one account signed in, and APP's part of the set-up
 * (stores, toasts, the HTTP host, the signed-in user as onLoginSucceed leaves it). Logouts the
 * screens hand to AppBridge are counted, and the devices it is asked to answer are listed.
 */
public class CloudSession implements AutoCloseable {
    public static final String USER = "13800138000", PASSWORD = "Secret12";
    public final CloudStandin cloud;
    public final AtomicInteger logouts = new AtomicInteger();
    public final List<String> toLive = new CopyOnWriteArrayList<>();
    private MqttBrokerStandin broker;
    private DeviceStandin device;

    public CloudSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
        AppFileUtil.init(app);
        GlideUtils.init(app);
        // FileProvider keeps its roots in a static cache, but each test gets new storage folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        forgetLastTapAndToast();
        // The phone has free storage (downloads check it first).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        cloud = CloudStandin.start();
        cloud.addAccount(USER, PASSWORD);
        XMHttp.init(app);
        XMHttp.setHostTest(cloud.baseUrl());
        AppBridge.getInstance().init(bridge(logouts::incrementAndGet, toLive::add));
    }

    /** The next screen of that class that this screen starts (other starts, e.g. permission asks, pass by). */
    public static Intent started(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** APP's part of AppBridge as far as the screens reach it: logouts and rings to answer. */
    public static AppBridgeListener bridge(Runnable onLoginOut, Consumer<String> onNotificationToLive) {
        return new AppBridgeListener() {
            public void onLoginSucceed(int proxyMode, String user, String password) {
            }

            public void onLoginOut() {
                onLoginOut.run();
            }

            public void onWebViewCallback(int key, Map<String, Object> objectMap) {
            }

            public boolean checkHttpResult(Object object) {
                return false;
            }

            public void onNotificationToLive(String deviceSN) {
                onNotificationToLive.accept(deviceSN);
            }

            public Activity getTopActivity() {
                return null;
            }
        };
    }

    /** Logs in at the cloud and leaves token, user info and avatar path as the app keeps them. */
    public CloudSession signIn() throws Exception {
        XMHttp.setToken(login(USER, PASSWORD));
        RspGetUserInfo info = new Gson().fromJson("{\"user_id\":\"" + USER + "\",\"nickname\":\""
                + cloud.account(USER).nickname + "\",\"uuid\":\"" + cloud.account(USER).uuid + "\"}", RspGetUserInfo.class);
        XmUserManager.get().setXmRspUserInfo(info);
        XmUserManager.get().setUserAvatar(AppFileUtil.getPicturePath(false) + "/avatar_" + USER + ".jpg");
        return this;
    }

    public String login(String user, String password) throws Exception {
        return post(null, "UserLogin", "{\"user_id\":\"" + user + "\",\"password\":\"" + password + "\"}")
                .getAsJsonObject("payload").get("access_token").getAsString();
    }

    /** One API call as another client makes it (e.g. a second user sharing a device). */
    public JsonObject post(String token, String action, String body) throws Exception {
        HttpsURLConnection con = (HttpsURLConnection) new URL(cloud.baseUrl()).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Action", action);
        if (token != null) {
            con.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The broker stand-in and a device stand-in for the account's device sn, as APP sets MQTT up. */
    public DeviceStandin withMqtt(String sn) throws Exception {
        broker = new MqttBrokerStandin(cloud::checkMqttLogin).start();
        cloud.setMqttBroker(broker.host(), broker.port(), "app/{user}/publish", "app/{user}/subscribe");
        String uuid = cloud.account(USER).uuid;
        CloudStandin.Device d = cloud.device(sn);
        device = new DeviceStandin(broker, d.sn, d.productId, d.wakeKey, d.p2pPassword,
                "app/" + uuid + "/publish", "app/" + uuid + "/subscribe").start();
        XmMqttManager.get().configAppKey("appKey", "appSecret");
        XmMqttManager.get().init(RuntimeEnvironment.getApplication());
        // A new app process starts in the foreground; the client only learns otherwise from the
        // activity callbacks it registers, which an earlier test's screens have left paused.
        java.lang.reflect.Field foreground = XmMqttClient.class.getDeclaredField("foreground");
        foreground.setAccessible(true);
        foreground.set(XmMqttClient.getInstance(), true);
        return device;
    }

    /** A notice of the cloud to the signed-in app, published where the app listens. */
    public void noticeToApp(String json) throws Exception {
        String login = "cloud_" + System.nanoTime();
        broker.addLogin(login, login);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(LoopbackTls.clientContext().getSocketFactory());
        options.setUserName(login);
        options.setPassword(login.toCharArray());
        MqttClient client = new MqttClient(broker.uri(), login, new MemoryPersistence());
        client.connect(options);
        client.publish("app/" + cloud.account(USER).uuid + "/subscribe", json.getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }

    @Override
    public void close() {
        if (device != null) {
            XmMqttManager.get().releaseMqtt();
            device.close();
            broker.close();
        }
        AppBridge.getInstance().init(null);
        XmUserManager.get().setXmRspUserInfo(null);
        cloud.close();
    }

    /**
     * ToastUtils drops a toast within 1 s of the last one and DateUtils a tap within 200 ms of the
     * last one, even one of an earlier test: a tap after this counts and its toast shows.
     */
    public static void forgetLastTapAndToast() {
        DateUtils.timestamp = 0;
        try {
            java.lang.reflect.Field lastToast = ToastUtils.class.getDeclaredField("time");
            lastToast.setAccessible(true);
            lastToast.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper (where HTTP results arrive), its clock going with real time as on a
     * phone, until done; 15 s at most.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
