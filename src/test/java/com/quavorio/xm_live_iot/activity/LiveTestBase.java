package com.quavorio.xm_live_iot.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_iot_sdk.IotManager;
import com.jalvivia.xm_iot_sdk.ThreadPool;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;
import com.quavorio.android.CloudSession;
import com.quavorio.standin.DeviceP2pStandin;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.standin.cloud.LoopbackTls;
import com.quavorio.standin.mqtt.DeviceStandin;
import com.quavorio.standin.mqtt.MqttBrokerStandin;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.callback.XmMqttListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The phone as the app leaves it before a live screen opens (signed in, device list loaded, MQTT
 * connected), against the cloud, broker and device stand-ins on loopback. The doorbell DB0001
 * answers over MQTT and P2P; DB0002 is bound but switched off.
 */
public abstract class LiveTestBase {
    static final String USER = "live@example.com", PASSWORD = "secret1";
    static CloudStandin cloud;
    static MqttBrokerStandin broker;
    static DeviceStandin device;
    static CloudStandin.Device off;
    static DeviceP2pStandin p2p;

    @BeforeClass
    public static void startStandins() throws Exception {
        LoopbackTls.trustLoopback();
        cloud = CloudStandin.start();
        String uuid = cloud.addAccount(USER, PASSWORD).uuid;
        CloudStandin.Device on = cloud.addDevice(USER, "DB0001", "prodA", "Front door");
        off = cloud.addDevice(USER, "DB0002", "prodA", "Back door");
        broker = new MqttBrokerStandin(cloud::checkMqttLogin).start();
        cloud.setMqttBroker(broker.host(), broker.port(), "app/{user}/publish", "app/{user}/subscribe");
        p2p = DeviceP2pStandin.start();
        device = new DeviceStandin(broker, on.sn, on.productId, on.wakeKey, on.p2pPassword,
                "app/" + uuid + "/publish", "app/" + uuid + "/subscribe")
                .setP2pDetails(DeviceP2pStandin.p2pInfo(), on.sn, on.productId).start();
    }

    @AfterClass
    public static void stopStandins() {
        device.close();
        broker.close();
        cloud.close();
    }

    /** APP's start, the sign-in, the device list (TabDeviceListFragment) and MQTT (MainActivity). */
    @Before
    public void signedInWithDevices() {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        AppFileUtil.init(app);
        ToastUtils.init(app);
        CloudSession.forgetLastTapAndToast();
        XMHttp.init(app);
        XMHttp.setHostTest(cloud.baseUrl());
        XmMqttManager.get().configAppKey("appKey", "appSecret");
        XmMqttManager.get().init(app);
        IotManager.instance = null;
        IotManager.getInstance().init(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        device.sleep();

        XMHttp.toUserLogin(USER, PASSWORD, "", new HttpCallBack<XMRspBase<Object>>() {
            @Override
            public void success(XMRspBase<Object> response) {
            }

            @Override
            public void error(String errorStr) {
            }
        });
        await(() -> XMHttp.getToken() != null && !XMHttp.getToken().isEmpty());
        XMHttp.toGetUserDeviceList(new HttpCallBack<XMRspBase<RspGetUserDeviceList>>() {
            @Override
            public void success(XMRspBase<RspGetUserDeviceList> response) {
                XmDeviceManager.get().setDeviceList(response.getPayload(RspGetUserDeviceList.class));
            }

            @Override
            public void error(String errorStr) {
            }
        });
        await(() -> XmDeviceManager.get().getDeviceDigest("DB0002") != null);

        XmMqttManager.get().addXmMqttListener(mainScreen);
        XmMqttManager.get().setAuthorization(XMHttp.getToken());
        XmMqttManager.get().setAutoConnect(true);
        XmMqttManager.get().getMqttParams();
        // Connected, and the listeners told so (a screen opened later is not told again).
        await(() -> connected);
    }

    private volatile boolean connected;
    private final XmMqttListener mainScreen = new XmMqttListener() {
        @Override
        public void onStatusChange(int status) {
            if (status == 1101) {
                XmMqttManager.get().startConnect();
            }
            connected |= status == 1000;
        }
    };

    @After
    public void release() throws InterruptedException {
        // Work the screens left on the shared pool (saved pictures, the device list) posts its
        // EventBus events to the main thread; they are delivered before the looper is reset.
        await(() -> ThreadPool.executor.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        XmMqttManager.get().removeXmMqttListener(mainScreen);
        // The client stops following this test's activities (the next test has a new application)...
        XmMqttManager.get().setAutoConnect(false);
        // ... and the screen is left, so its presenter stops listening to MQTT.
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
        XmMqttManager.get().releaseMqtt();
        IotManager.getInstance().release();
        IotManager.instance = null;
        LoadingDialog.release();
        ToastUtils.release();
        // The client drops a params request made within 500 ms of the one before.
        Thread.sleep(500);
    }

    private ActivityController<? extends Activity> screen;

    <T extends Activity> ActivityController<T> open(Class<T> type, String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("sn", sn);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screen = controller;
        return controller;
    }

    /** A tap, a moment after the one before (the screens drop taps 200 ms apart). */
    static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(250);
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Runs the main looper (where MQTT, HTTP and the player report), its clock keeping pace with
     * the real one, until done, 30 s at most.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
