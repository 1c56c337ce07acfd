// Stand-in for one bound doorbell/camera on the MQTT side (the device itself is not rebuilt): it
// logs in to the broker stand-in, answers what the app publishes to it from its own state, and
// publishes the notifications the app handles. Its P2P details are given by whoever makes it.
package com.quavorio.standin.mqtt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavorio.standin.cloud.LoopbackTls;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Listens on the topic the app publishes to and answers, on the topic the app subscribes to, the
 * messages whose expands.sn is its own, echoing their seq:
 * <ul>
 * <li>AppAction WatchDevice (wake-up, 9989): checks wake_key; answers payload.status -6 when it
 * was asleep (1 when awake), then publishes P2PStatus (cmd 1003101) with its P2P details.</li>
 * <li>AppAction OpenLock (80000): checks sign = md5(sn + timestamp + p2p password); payload.result
 * 1 opened, 2 already opened in this ring's window, 3 no ring in the last 60 s.</li>
 * <li>AppAction PlayQuickReply (10018), ReplaceCamera (9999000), BuzzerSwitch (10025): records
 * quick_id, replace, and the buzzer state.</li>
 * <li>AppControl (camera on 10001 and every other setting): stores the fields it carries, answers
 * them and reports them in a DeviceProperty notification.</li>
 * </ul>
 * Other actions are answered with result false. A closed device answers nothing. Its online status
 * and property changes also go to the cloud it reports to (reportTo).
 */
public class DeviceStandin implements AutoCloseable {
    public final String sn, productId, wakeKey, p2pPassword;
    private final MqttBrokerStandin broker;
    private final String appPublishTopic, appSubscribeTopic, login = "dev_" + UUID.randomUUID(), secret = UUID.randomUUID().toString();
    private MqttClient client;
    private String p2pInfo, p2pName, p2pProduct;
    private volatile Consumer<JsonObject> cloud = report -> { };

    // State; every access holds this object's lock.
    private boolean asleep = true;
    private final JsonObject properties = new JsonObject();
    private int lens, buzzer = 0, lastQuickReply = -1;
    private long ringUntil, unlockedAt;
    private final List<JsonObject> received = new ArrayList<>();

    /**
     * @param appPublishTopic   the topic the app publishes to (GetUserMQTTS "publish")
     * @param appSubscribeTopic the topic the app listens on (GetUserMQTTS "subscribe")
     */
    public DeviceStandin(MqttBrokerStandin broker, String sn, String productId, String wakeKey, String p2pPassword,
                         String appPublishTopic, String appSubscribeTopic) {
        this.broker = broker;
        this.sn = sn;
        this.productId = productId;
        this.wakeKey = wakeKey;
        this.p2pPassword = p2pPassword;
        this.appPublishTopic = appPublishTopic;
        this.appSubscribeTopic = appSubscribeTopic;
        properties.addProperty("camera_on", 1);
    }

    /** What the device reports in P2PStatus after a wake-up (the P2P side makes them). */
    public synchronized DeviceStandin setP2pDetails(String xp2pInfo, String p2pName, String p2pProduct) {
        this.p2pInfo = xp2pInfo;
        this.p2pName = p2pName;
        this.p2pProduct = p2pProduct;
        return this;
    }

    /** Where the device reports its online status and its properties besides the app (the cloud). */
    public DeviceStandin reportTo(Consumer<JsonObject> cloud) {
        this.cloud = cloud;
        return this;
    }

    /** Whether the app listens where this device publishes to it. */
    public boolean appListens() {
        return broker.subscribed(appSubscribeTopic);
    }

    /** Powers on: logs in to the broker and listens. */
    public DeviceStandin start() throws Exception {
        broker.addLogin(login, secret);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setSocketFactory(LoopbackTls.clientContext().getSocketFactory());
        options.setUserName(login);
        options.setPassword(secret.toCharArray());
        options.setCleanSession(true);
        client = new MqttClient(broker.uri(), login, new MemoryPersistence());
        client.connect(options);
        client.subscribe(appPublishTopic, 1, (topic, message) -> onMessage(new String(message.getPayload(), StandardCharsets.UTF_8)));
        return this;
    }

    /** Powers off: answers nothing from now on. */
    @Override
    public void close() {
        try {
            if (client != null && client.isConnected()) {
                client.disconnect();
            }
            if (client != null) {
                client.close();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    // ---- state, for tests and the start command ----

    public synchronized boolean isAsleep() {
        return asleep;
    }

    public synchronized void sleep() {
        asleep = true;
    }

    /** A stored setting (e.g. "camera_on"), or null. */
    public synchronized JsonElement property(String key) {
        return properties.get(key);
    }

    public synchronized int lens() {
        return lens;
    }

    public synchronized int buzzer() {
        return buzzer;
    }

    public synchronized int lastQuickReply() {
        return lastQuickReply;
    }

    /** Every message addressed to this device, oldest first. */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    // ---- notifications the app handles ----

    public void publishOnlineStatus(int online) {
        notify("DeviceNotify", "OnlineStatus", 0, obj("online_status", online, "last_status_time", System.currentTimeMillis()));
    }

    /** Stores the setting and reports it. */
    public void publishProperty(String key, Object value) {
        JsonObject change = obj(key, value);
        synchronized (this) {
            properties.add(key, change.get(key));
        }
        notify("DeviceNotify", "DeviceProperty", 0, change);
    }

    public void publishUpdateComplete() {
        notify("DeviceNotify", "UpdateComplete", 0, obj("update_state", 1));
    }

    /** A press on the button: opens the 60 s remote unlock window and notifies the app (push_type 11). */
    public void ringDoorbell(String previewUrl) {
        synchronized (this) {
            ringUntil = System.currentTimeMillis() + 60_000;
        }
        notify("DeviceNotify", "Doorbell", 0, obj("sn", sn, "push_type", 11, "url", previewUrl));
    }

    public void publishUserShared(String nickName, String shareId) {
        notify("EventNotify", "UserShared", 0, obj("nick_name", nickName, "share_id", shareId));
    }

    // ---- answering ----

    private void onMessage(String text) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        JsonObject expands = msg.has("expands") && msg.get("expands").isJsonObject() ? msg.getAsJsonObject("expands") : null;
        if (expands == null || !expands.has("sn") || !sn.equals(expands.get("sn").getAsString()) || !msg.has("seq")) {
            return;
        }
        synchronized (this) {
            received.add(msg);
        }
        String method = str(msg, "method");
        String action = str(msg, "actionId");
        JsonObject payload = msg.has("payload") && msg.get("payload").isJsonObject() ? msg.getAsJsonObject("payload") : new JsonObject();
        if ("AppControl".equals(method)) {
            synchronized (this) {
                for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                    properties.add(e.getKey(), e.getValue());
                }
            }
            reply(msg, true, 0, payload);
            notify("DeviceNotify", "DeviceProperty", 0, payload);
        } else if ("AppAction".equals(method) && "WatchDevice".equals(action)) {
            wake(msg, expands);
        } else if ("AppAction".equals(method) && "OpenLock".equals(action)) {
            openLock(msg, payload);
        } else if ("AppAction".equals(method) && "PlayQuickReply".equals(action)) {
            synchronized (this) {
                lastQuickReply = payload.has("quick_id") ? payload.get("quick_id").getAsInt() : 0;
            }
            reply(msg, true, 0, payload);
        } else if ("AppAction".equals(method) && "ReplaceCamera".equals(action)) {
            synchronized (this) {
                lens = payload.has("replace") ? payload.get("replace").getAsInt() : 1 - lens;
            }
            reply(msg, true, 0, obj("replace", lens()));
        } else if ("AppAction".equals(method) && "BuzzerSwitch".equals(action)) {
            synchronized (this) {
                buzzer = payload.has("state") ? payload.get("state").getAsInt() : 0;
            }
            reply(msg, true, 0, obj("state", buzzer()));
        } else {
            reply(msg, false, 404, new JsonObject());
        }
    }

    private void wake(JsonObject msg, JsonObject expands) {
        if (!wakeKey.equals(str(expands, "wake_key"))) {
            reply(msg, false, 403, new JsonObject());
            return;
        }
        boolean wasAsleep;
        String info, name, product;
        synchronized (this) {
            wasAsleep = asleep;
            asleep = false;
            info = p2pInfo;
            name = p2pName;
            product = p2pProduct;
        }
        JsonObject answer = answer(msg, true, 0, obj("status", wasAsleep ? -6 : 1));
        answer.getAsJsonObject("expands").addProperty("cmd", 1003100);
        publish(answer);
        JsonObject p2p = obj("online_status", info == null ? 0 : 1, "xp2p_info", info, "p2p_name", name, "p2p_product", product);
        notify("DeviceNotify", "P2PStatus", 1003101, p2p);
    }

    private void openLock(JsonObject msg, JsonObject payload) {
        long timestamp = payload.has("timestamp") ? payload.get("timestamp").getAsLong() : 0;
        if (!md5(sn + timestamp + p2pPassword).equals(str(payload, "sign"))) {
            reply(msg, false, 401, obj("result", 0));
            return;
        }
        int result;
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (now > ringUntil) {
                result = 3;
            } else if (unlockedAt > ringUntil - 60_000) {
                result = 2;
            } else {
                unlockedAt = now;
                result = 1;
            }
        }
        reply(msg, true, 0, obj("result", result));
    }

    private void reply(JsonObject msg, boolean result, int code, JsonObject payload) {
        publish(answer(msg, result, code, payload));
    }

    /** The answer to msg: the same seq and actionId. */
    private JsonObject answer(JsonObject msg, boolean result, int code, JsonObject payload) {
        JsonObject answer = new JsonObject();
        answer.add("seq", msg.get("seq"));
        if (msg.has("actionId")) {
            answer.add("actionId", msg.get("actionId"));
        }
        answer.addProperty("result", result);
        answer.addProperty("code", code);
        answer.add("expands", obj("sn", sn, "productId", productId, "timestamp", System.currentTimeMillis()));
        answer.add("payload", payload);
        return answer;
    }

    private void notify(String method, String notifyId, int cmd, JsonObject payload) {
        JsonObject n = obj("method", method, "notifyId", notifyId, "result", true, "code", 0);
        n.add("expands", obj("sn", sn, "productId", productId, "cmd", cmd, "timestamp", System.currentTimeMillis()));
        n.add("payload", payload);
        publish(n);
        if ("OnlineStatus".equals(notifyId) || "DeviceProperty".equals(notifyId)) {
            cloud.accept(payload);
        }
    }

    private void publish(JsonObject message) {
        try {
            client.publish(appSubscribeTopic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            throw new IllegalStateException("device " + sn + " cannot publish", e);
        }
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
