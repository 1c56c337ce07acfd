package com.quavorio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivia.linaction.inteface.AppBridgeListener;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;
import com.quavorio.standin.cloud.CloudStandin;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * Test helper: the cloud stand-in with one account signed in, and APP's part of the set-up
 * (stores, toasts, the HTTP host, the signed-in user as onLoginSucceed leaves it). Logouts the
 * screens hand to AppBridge are counted.
 */
public class CloudSession implements AutoCloseable {
    public static final String USER = "13800138000", PASSWORD = "Secret12";
    public final CloudStandin cloud;
    public final AtomicInteger logouts = new AtomicInteger();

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
        cloud = CloudStandin.start();
        cloud.addAccount(USER, PASSWORD);
        XMHttp.init(app);
        XMHttp.setHostTest(cloud.baseUrl());
        AppBridge.getInstance().init(new AppBridgeListener() {
            public void onLoginSucceed(int proxyMode, String user, String password) {
            }

            public void onLoginOut() {
                logouts.incrementAndGet();
            }

            public void onWebViewCallback(int key, Map<String, Object> objectMap) {
            }

            public boolean checkHttpResult(Object object) {
                return false;
            }

            public void onNotificationToLive(String deviceSN) {
            }

            public Activity getTopActivity() {
                return null;
            }
        });
    }

    /** Logs in at the cloud and leaves token, user info and avatar path as the app keeps them. */
    public CloudSession signIn() throws Exception {
        HttpsURLConnection con = (HttpsURLConnection) new URL(cloud.baseUrl()).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setRequestProperty("Action", "UserLogin");
        try (OutputStream out = con.getOutputStream()) {
            out.write(("{\"user_id\":\"" + USER + "\",\"password\":\"" + PASSWORD + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        XMHttp.setToken(answer.getAsJsonObject("payload").get("access_token").getAsString());
        RspGetUserInfo info = new com.google.gson.Gson().fromJson("{\"user_id\":\"" + USER + "\",\"nickname\":\""
                + cloud.account(USER).nickname + "\",\"uuid\":\"" + cloud.account(USER).uuid + "\"}", RspGetUserInfo.class);
        XmUserManager.get().setXmRspUserInfo(info);
        XmUserManager.get().setUserAvatar(AppFileUtil.getPicturePath(false) + "/avatar_" + USER + ".jpg");
        return this;
    }

    @Override
    public void close() {
        AppBridge.getInstance().init(null);
        XmUserManager.get().setXmRspUserInfo(null);
        cloud.close();
    }

    /** Runs the main looper (where HTTP results arrive) until done, 15 s at most. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
