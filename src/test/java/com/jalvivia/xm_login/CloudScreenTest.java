package com.jalvivia.xm_login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivia.linaction.inteface.AppBridgeListener;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.quavorio.android.CloudSession;
import com.quavorio.standin.cloud.CloudStandin;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Common ground of the login-module screen tests: the HTTP client pointed at a fresh cloud
 * stand-in, the stores the screens read, and a record of what AppBridge is told on login.
 */
public abstract class CloudScreenTest {
    protected CloudStandin cloud;
    protected Application app;
    /** {user, token} of the last AppBridge.onLoginSucceed. */
    protected String[] loggedIn;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudStandin.start();
        app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
        SpManager.get().put("key_agree", 1);
        AccountManager.get().gc();
        XMHttp.setAppParameter("app-key", "app-secret");
        XMHttp.init(app);
        XMHttp.setHostTest(cloud.baseUrl());
        AppBridge.getInstance().init(new AppBridgeListener() {
            public void onLoginSucceed(int proxyMode, String user, String token) { loggedIn = new String[]{user, token}; }
            public void onLoginOut() { }
            public void onWebViewCallback(int key, Map<String, Object> objectMap) { }
            public boolean checkHttpResult(Object object) { return false; }
            public void onNotificationToLive(String deviceSN) { }
            public Activity getTopActivity() { return null; }
        });
    }

    @After
    public void stopCloud() {
        AppBridge.getInstance().init(null);
        cloud.close();
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (HTTP answers arrive
     * on it), at most 10 s.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a view, past the screens' double-tap guard and the one-toast-a-second limit. */
    protected static void tap(Activity activity, int id) throws Exception {
        CloudSession.forgetLastTapAndToast();
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Text of the last toast shown (ToastUtils shows a TextView). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }
}
