/*
 * Runs XmMqttManager the way the app does, against a local cloud, MQTT broker and device started
 * once for the whole class. startStandins adds an account with two devices; only DB0001 has a
 * device client on the broker. It then logs in over HTTPS to get the token. Before each test the
 * HTTP host, app key and Recorder are set up. connect() sets the token, fetches the broker details
 * (status 1101) and connects (status 1000). Listener calls are posted to the main looper, so
 * await() keeps running it until a condition holds, and release() tears the client down after each
 * test.
 */
package com.xm.xm_mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvivia.xmapi.XMHttp;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.standin.mqtt.DeviceStandin;
import com.quavorio.standin.mqtt.MqttBrokerStandin;
import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.bean.XmMqttResponse;
import com.xm.xm_mqtt.bean.XmWakeBean;
import com.xm.xm_mqtt.callback.XmMqttListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * The MQTT jobs through XmMqttManager as the app calls it, against the cloud stand-in (broker
 * details), the broker stand-in and a device stand-in bound to the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmMqttManagerTest {
    private static CloudStandin cloud;
    private static MqttBrokerStandin broker;
    private static DeviceStandin device;
    /**
     * DB0002 is bound to the account but no device client runs for it, so requests to it are never
     * answered; the timeout test relies on that.
     */
    private static CloudStandin.Device offline;
    /**
     * The access token from the cloud login, reused by every test that connects.
     */
    private static String token;

    /** What the registered listener saw, as the app's listeners see it. */
    static class Recorder extends XmMqttListener {
        /**
         * Copy-on-write lists let await() read them while callbacks are appending.
         */
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<Object[]> arrivals = new CopyOnWriteArrayList<>();

        @Override
        public void onStatusChange(int status) {
            statuses.add(status);
        }

        @Override
        public void onMessageArrived(int cmd, boolean result, String topic, JSONObject msg) {
            // Keeps the cmd, the result flag and the message; the topic is not recorded.
            arrivals.add(new Object[]{cmd, result, msg});
        }

        /**
         * Returns the earliest arrival with this cmd, or null; later arrivals with the same cmd
         * are never returned.
         */
        Object[] arrival(int cmd) {
            for (Object[] a : arrivals) {
                if ((int) a[0] == cmd) {
                    return a;
                }
            }
            return null;
        }

        /**
         * Device notifications arrive with cmd 0 and are told apart by the notifyId field of the
         * message, for example "P2PStatus" or "Doorbell".
         */
        Object[] notification(String notifyId) {
            for (Object[] a : arrivals) {
                if ((int) a[0] == 0 && notifyId.equals(((JSONObject) a[2]).optString("notifyId"))) {
                    return a;
                }
            }
            return null;
        }
    }

    private final Recorder recorder = new Recorder();

    @BeforeClass
    public static void startStandins() throws Exception {
        cloud = CloudStandin.start();
        cloud.addAccount("user@example.com", "secret1");
        CloudStandin.Device bound = cloud.addDevice("user@example.com", "DB0001", "prodA", "Front door");
        offline = cloud.addDevice("user@example.com", "DB0002", "prodA", "Back door");
        // The broker checks each MQTT login through the cloud, so only credentials the cloud
        // accepts can connect.
        broker = new MqttBrokerStandin(cloud::checkMqttLogin).start();
        // The cloud hands out the broker's address and topic templates, and {user} in each
        // template stands for the account.
        cloud.setMqttBroker(broker.host(), broker.port(), "app/{user}/publish", "app/{user}/subscribe");
        String uuid = cloud.account("user@example.com").uuid;
        // The device gets the same topics with the account's uuid filled in, so it publishes and
        // subscribes on exactly the app's topics. setP2pDetails fixes the xp2p_info that the wake
        // test expects.
        device = new DeviceStandin(broker, bound.sn, bound.productId, bound.wakeKey, bound.p2pPassword,
                "app/" + uuid + "/publish", "app/" + uuid + "/subscribe")
                .setP2pDetails("XP2P-INFO-DB0001", "DB0001", "p2pProdA").start();
        token = login("user@example.com", "secret1");
    }

    @AfterClass
    public static void stopStandins() {
        // Closed in the reverse of start order, so the device goes before the broker it is
        // connected to.
        device.close();
        broker.close();
        cloud.close();
    }

    /** APP's part: the HTTP host, then the MQTT client's key, secret and init. */
    @Before
    public void initApp() {
        XMHttp.init(RuntimeEnvironment.getApplication());
        // getMqttParams asks this host for the broker details, so it must point at the cloud
        // before connect() runs.
        XMHttp.setHostTest(cloud.baseUrl());
        XmMqttManager.get().configAppKey("appKey", "appSecret");
        XmMqttManager.get().init(RuntimeEnvironment.getApplication());
        XmMqttManager.get().addXmMqttListener(recorder);
    }

    @After
    public void release() throws InterruptedException {
        XmMqttManager.get().releaseMqtt();
        // The client drops a params request made within 500 ms of the one before.
        Thread.sleep(500);
    }

    /** MainActivity's part: token, auto connect, fetch the broker details; on 1101 connect. */
    private void connect() {
        XmMqttManager mqtt = XmMqttManager.get();
        mqtt.setAuthorization(token);
        mqtt.setAutoConnect(true);
        mqtt.getMqttParams();
        // startConnect is called only after 1101 has been reported; 1000 is then awaited, and the
        // first test confirms it with isConnected().
        await(() -> recorder.statuses.contains(1101));
        mqtt.startConnect();
        await(() -> recorder.statuses.contains(1000));
    }

    @Test
    public void fetchesBrokerDetailsFromTheCloudAndConnects() {
        connect();
        assertTrue(XmMqttManager.get().isConnected());
        // The host and port are the ones the cloud returned, which are the broker's own address.
        assertEquals("127.0.0.1", XmMqttManager.get().getMqttConfigSetting().getHost());
        assertEquals(broker.port(), XmMqttManager.get().getMqttConfigSetting().getPort());
    }

    @Test
    public void refusedTokenReportsNotAuthorised() {
        XmMqttManager mqtt = XmMqttManager.get();
        // The cloud does not know this token: status 1100 is reported along with 1200, and no
        // connection is made.
        mqtt.setAuthorization("not-a-token");
        mqtt.getMqttParams();
        await(() -> recorder.statuses.contains(1100));
        assertTrue(recorder.statuses.contains(1200));
        assertFalse(mqtt.isConnected());
    }

    @Test
    public void wakeUpIsAnsweredByTheDeviceMatchedBySeq() throws Exception {
        connect();
        // The device is put to sleep first, so the wake request has to wake it; the test ends by
        // checking that it is awake.
        device.sleep();
        XmWakeBean wake = new XmWakeBean();
        wake.setMode(1);
        wake.setSn(device.sn);
        wake.setProductId(device.productId);
        wake.setWakeKey(device.wakeKey);
        XmMqttManager.get().wakeupMode(wake);
        // Waits for both the 9989 reply and the later P2PStatus notification before checking
        // either.
        await(() -> recorder.arrival(9989) != null && recorder.notification("P2PStatus") != null);

        Object[] reply = recorder.arrival(9989);
        assertTrue((boolean) reply[1]);
        // The seq of the last message the device received must equal the seq in the reply, which
        // ties the reply to the request; the pending-request table is then empty.
        String sentSeq = device.received().get(device.received().size() - 1).get("seq").getAsString();
        assertEquals(sentSeq, ((JSONObject) reply[2]).getString("seq"));
        XmMqttResponse wakeReply = JsonUtil.getGson().fromJson(reply[2].toString(), XmMqttResponse.class);
        assertEquals(1003100, wakeReply.getExpands().getCmd());
        assertEquals(-6, wakeReply.getPayload().getStatus());
        assertTrue(XmMqttClient.getInstance().getPendingRequests().isEmpty());

        // The P2P status comes as a separate cmd 0 notification carrying cmd 1003101, online
        // status 1, and the xp2p_info set on the device.
        XmMqttResponse p2p = JsonUtil.getGson().fromJson(recorder.notification("P2PStatus")[2].toString(), XmMqttResponse.class);
        assertTrue(p2p.isP2PStatus());
        assertEquals(1003101, p2p.getExpands().getCmd());
        assertEquals(1, p2p.getPayload().getOnline_status());
        assertEquals("XP2P-INFO-DB0001", p2p.getPayload().getXp2p_info());
        assertFalse(device.isAsleep());
    }

    @Test
    public void requestTheDeviceDoesNotAnswerTimesOut() {
        connect();
        XmExpands expands = new XmExpands();
        expands.setSn(offline.sn);
        expands.setProductId(offline.productId);
        XmMqttManager.get().setCameraOn(expands, true);
        // The request stays pending because DB0002 has no device client to answer it.
        assertEquals(1, XmMqttClient.getInstance().getPendingRequests().size());

        // outTime is used in milliseconds. The clock first stops 1000 ms short of it, then moves
        // 2000 ms further, ending 1000 ms past it. For example, with outTime 10000 there is no
        // result at 9000 ms, but by 11000 ms the failed 10001 result has arrived and the request
        // has been dropped.
        int outTime = XmMqttManager.get().getMqttConfigSetting().getOutTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(outTime - 1000));
        assertEquals(null, recorder.arrival(10001));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Object[] timeout = recorder.arrival(10001);
        assertNotNull(timeout);
        assertFalse((boolean) timeout[1]);
        assertTrue(XmMqttClient.getInstance().getPendingRequests().isEmpty());
    }

    @Test
    public void deviceNotificationReachesTheRegisteredListener() throws Exception {
        connect();
        // The doorbell rings only after the device sees the app listening, so the notification is
        // not published before the app has subscribed.
        await(device::appListens);
        device.ringDoorbell("https://127.0.0.1/preview.jpg");
        await(() -> recorder.notification("Doorbell") != null);
        XmMqttResponse ring = JsonUtil.getGson().fromJson(recorder.notification("Doorbell")[2].toString(), XmMqttResponse.class);
        assertTrue(ring.isDeviceNotify());
        assertTrue(ring.isDoorbellNotify());
        assertEquals(device.sn, ring.getExpands().getSn());
    }

    /** Runs the main looper (where the client posts to its listeners) until done, 15 s at most. */
    private static void await(BooleanSupplier done) {
        // A wall-clock deadline is used because the broker and device run on their own threads,
        // outside the looper's virtual time.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs every task already posted to the main looper, where the client delivers
            // listener calls, then sleeps 20 ms so network threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String login(String user, String password) throws Exception {
        // The cast only succeeds if cloud.baseUrl() is an https URL.
        HttpsURLConnection con = (HttpsURLConnection) new URL(cloud.baseUrl()).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        // The action travels in the Action header and the credentials in the JSON body.
        con.setRequestProperty("Action", "UserLogin");
        con.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = con.getOutputStream()) {
            out.write(("{\"user_id\":\"" + user + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject answer = JsonParser.parseString(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The token is read from payload.access_token in the response.
        return answer.getAsJsonObject("payload").get("access_token").getAsString();
    }
}
