// Stand-in for the vendor cloud: the HTTPS API server the app's XMHttp and MqttPostClient talk
// to, on 127.0.0.1 only, with its state in memory. The real cloud (which also commands the
// devices) is not rebuilt; this answers the Actions the app's jobs send, from the state below.
package com.quavorio.standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.umeng.message.PushAgent;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every API call is a POST of a JSON body (or a multipart form, for uploads) to the base URL,
 * with the Action name in the "Action" header and the login token in "Authorization". Each answer
 * is HTTP 200 with the envelope {code, msg, result, payload, timestamp} that XMRspBase reads;
 * code 0 and result true on success. GET serves stored files (/files/...) and plain web pages
 * (/web/...); PUT stores a file at its path. See CloudActions for the Actions and their keys.
 */
public class CloudStandin implements AutoCloseable {

    /** Error codes the stand-in answers (the app shows them through its code_NNNNNN strings). */
    public static final int OK = 0, BAD_REQUEST = 100400, TOKEN_INVALID = 100401, UNKNOWN_ACTION = 100404,
            SERVER_ERROR = 100500, UNAVAILABLE = 100503, NO_ACCOUNT = 200001, WRONG_PASSWORD = 200002,
            ACCOUNT_EXISTS = 200003, WRONG_CODE = 200004, NO_DEVICE = 201001, WRONG_DEVICE_PASSWORD = 201002,
            BIND_FAILED = 202002, BIND_WAITING = 202003, NO_SHARE_USER = 203001, SHARE_SELF = 203002,
            NO_SHARE = 203003;

    public static class Account {
        public final String userId;
        public final String uuid = UUID.randomUUID().toString().replace("-", "");
        public final String mqttSecret = UUID.randomUUID().toString();
        public String password, region, nickname, avatarUrl, pushToken;
        public final List<String> layout = new ArrayList<>();

        Account(String userId, String password, String region) {
            this.userId = userId;
            this.password = password;
            this.region = region;
            this.nickname = userId;
        }
    }

    public static class Device {
        public final String sn;
        public String productId, model = "doorbell", name, bleMac, wifiMac, owner;
        public String p2pPassword = Long.toString(new SecureRandom().nextLong() & 0xffffffffL, 16);
        public String wakeKey = UUID.randomUUID().toString().substring(0, 8);
        public String adminPassword = "123456";
        public String oneTimePassword;
        public int online = 1;
        public long unlockUntil, lastStatusTime = System.currentTimeMillis();
        /** device_info: the properties the device reports (DeviceInfo keys). */
        public final JsonObject info = new JsonObject();

        Device(String sn, String productId) {
            this.sn = sn;
            this.productId = productId;
            this.name = sn;
            info.addProperty("camera_on", 1);
            info.addProperty("battery", 100);
            info.addProperty("wifi_signal", -50);
        }
    }

    public static class Event {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public final String sn, kind;
        public final long timestamp;
        public final List<Integer> labels = new ArrayList<>();
        public long startTime, endTime;
        public String title = "", body = "", videoPath, thumbPath;

        Event(String sn, String kind, long timestamp) {
            this.sn = sn;
            this.kind = kind;
            this.timestamp = timestamp;
            this.startTime = timestamp;
            this.endTime = timestamp + 10_000;
            this.videoPath = "events/" + id + ".mp4";
        }
    }

    /** One device offered by owner to invitee; one share id covers one AddShareDevice call. */
    public static class Share {
        public final String id, owner, invitee, sn;
        public int level, status; // status 0 offered, 1 accepted

        Share(String id, String owner, String invitee, String sn, int level) {
            this.id = id;
            this.owner = owner;
            this.invitee = invitee;
            this.sn = sn;
            this.level = level;
        }
    }

    static class Bind {
        final String account;
        final long expiresAt;
        String sn, failure;

        Bind(String account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    // State; every access holds the lock of this object.
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String[]> codes = new HashMap<>(); // account -> {code, type, expiry}
    final Map<String, Object[]> tokens = new HashMap<>(); // token -> {account, expiry(Long)}
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Bind> binds = new HashMap<>();
    final Map<String, Event> events = new LinkedHashMap<>();
    final List<Share> shares = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    String mqttHost, mqttPublish, mqttSubscribe;
    int mqttPort;
    int appVersionCode;
    String appVersionName;
    boolean appUpdateRequired;
    final SecureRandom random = new SecureRandom();

    private final HttpsServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final CloudActions actions = new CloudActions(this);
    static final Gson GSON = new Gson();

    private CloudStandin(int port) throws Exception {
        LoopbackTls.trustLoopback();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(LoopbackTls.serverContext()));
        server.createContext("/", this::handle);
        ThreadFactory daemon = r -> {
            Thread t = new Thread(r, "cloud-standin");
            t.setDaemon(true);
            return t;
        };
        executor = Executors.newCachedThreadPool(daemon);
        server.setExecutor(executor);
        server.start();
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts on a free loopback port; this JVM then trusts its key (LoopbackTls.trustLoopback). */
    public static CloudStandin start() throws Exception {
        return new CloudStandin(0);
    }

    public static CloudStandin start(int port) throws Exception {
        return new CloudStandin(port);
    }

    /** https://127.0.0.1:PORT, the host the app is pointed at (XmHostManager override). */
    public String baseUrl() {
        return baseUrl;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdown();
    }

    // ---- in-process API for tests, the start command and the other stand-ins ----

    /** Prints a line to the stand-in's log (stdout) and keeps it for log(). */
    public void log(String line) {
        log.add(line);
        System.out.println("[cloud-standin] " + line);
    }

    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** The last verification code sent (printed) to this phone number or e-mail, or null. */
    public synchronized String lastCode(String account) {
        String[] c = codes.get(account);
        return c == null ? null : c[0];
    }

    /** An account as if registered (for tests that start logged out but registered). */
    public synchronized Account addAccount(String userId, String password) {
        Account a = new Account(userId, password, "CN");
        accounts.put(userId, a);
        return a;
    }

    public synchronized Account account(String userId) {
        return accounts.get(userId);
    }

    /** A made but unbound device, as MacCheckDeviceInfo finds it by its BLE MAC. */
    public synchronized Device manufacture(String sn, String productId, String bleMac) {
        Device d = devices.computeIfAbsent(sn, s -> new Device(s, productId));
        d.productId = productId;
        d.bleMac = bleMac;
        return d;
    }

    /** A device bound to the account (made if new). */
    public synchronized Device addDevice(String userId, String sn, String productId, String name) {
        Device d = devices.computeIfAbsent(sn, s -> new Device(s, productId));
        d.productId = productId;
        d.name = name;
        d.owner = userId;
        return d;
    }

    public synchronized Device device(String sn) {
        return devices.get(sn);
    }

    /**
     * What a device does with the bind token the app handed it (over BLE): registers it with the
     * cloud. The device becomes the token's account's, so CheckBindDeviceCode answers bound.
     * Returns false for an unknown or expired token, or a device bound to another account.
     */
    public synchronized boolean registerBindToken(String token, String sn, String mac) {
        Bind b = binds.get(token);
        if (b == null || b.expiresAt < System.currentTimeMillis()) {
            log("bind token " + token + " from " + sn + " refused: unknown or expired");
            return false;
        }
        Device d = devices.computeIfAbsent(sn, s -> new Device(s, "doorbell"));
        if (d.owner != null && !d.owner.equals(b.account)) {
            b.failure = "device " + sn + " is bound to another account";
            log("bind " + sn + " refused: " + b.failure);
            return false;
        }
        d.owner = b.account;
        d.wifiMac = mac;
        d.online = 1;
        d.lastStatusTime = System.currentTimeMillis();
        b.sn = sn;
        log("device " + sn + " bound to " + b.account);
        return true;
    }

    /** An event recorded by a device; kind is InfoEvent, CloudEvent, ErrorEvent or MotionEvent. */
    public synchronized Event addEvent(String sn, String kind, long timestamp, int... labels) {
        Event e = new Event(sn, kind, timestamp);
        for (int l : labels) {
            e.labels.add(l);
        }
        events.put(e.id, e);
        return e;
    }

    /** What a device reports of itself: its online status and its properties, as its list entry then shows. */
    public synchronized void reportDevice(String sn, JsonObject report) {
        Device d = devices.get(sn);
        if (d == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : report.entrySet()) {
            if ("online_status".equals(e.getKey())) {
                d.online = e.getValue().getAsInt();
            } else if ("last_status_time".equals(e.getKey())) {
                d.lastStatusTime = e.getValue().getAsLong();
            } else {
                d.info.add(e.getKey(), e.getValue());
            }
        }
    }

    /** A file served at baseUrl() + path (e.g. "/files/events/ID.mp4"). */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    /**
     * The broker that GetUserMQTTS hands out. In the topics "{user}" stands for the account's
     * uuid; the username is the uuid and the password the account's mqttSecret.
     */
    public synchronized void setMqttBroker(String host, int port, String publishTopic, String subscribeTopic) {
        mqttHost = host;
        mqttPort = port;
        mqttPublish = publishTopic;
        mqttSubscribe = subscribeTopic;
    }

    /** For the broker's authenticator: whether an app's MQTT login is one this cloud handed out. */
    public synchronized boolean checkMqttLogin(String username, String password) {
        for (Account a : accounts.values()) {
            if (a.uuid.equals(username)) {
                return a.mqttSecret.equals(password);
            }
        }
        return false;
    }

    /** Makes every token of the account expired (the next call answers 100401). */
    public synchronized void expireToken(String userId) {
        for (Object[] t : tokens.values()) {
            if (t[0].equals(userId)) {
                t[1] = 0L;
            }
        }
    }

    /** The newest app version; CheckAPPVersion offers it to older apps. */
    public synchronized void setAppVersion(int versionCode, String versionName, boolean required) {
        appVersionCode = versionCode;
        appVersionName = versionName;
        appUpdateRequired = required;
    }

    /**
     * A press on the doorbell opens its remote unlock window for 60 s (DoorbellUnLockStatus) and
     * pushes a notification to the push token that its owner's phone registered.
     */
    public void ringDoorbell(String sn) {
        String token;
        JsonObject push = new JsonObject();
        synchronized (this) {
            Device d = devices.get(sn);
            if (d == null) {
                return;
            }
            d.unlockUntil = System.currentTimeMillis() + 60_000;
            Account owner = accounts.get(d.owner);
            token = owner == null ? null : owner.pushToken;
            JsonObject custom = new JsonObject();
            custom.addProperty("sn", sn);
            custom.addProperty("push_type", 11);
            custom.addProperty("activity", 1);
            JsonObject body = new JsonObject();
            body.addProperty("title", d.name);
            body.addProperty("text", "Someone rang the doorbell");
            body.add("custom", custom);
            push.addProperty("display_type", "notification");
            push.add("body", body);
        }
        if (token != null) {
            try {
                log("push to " + token + (PushAgent.deliver(token, push.toString()) ? "" : " refused: not a token the push service handed out"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(method)) {
                byte[] file = files.get(path);
                if (file != null) {
                    send(ex, 200, contentType(path), file);
                } else if (path.startsWith("/web/")) {
                    String page = "<html><body><h1>" + path.substring(5) + "</h1><p>"
                            + ex.getRequestURI().getQuery() + "</p></body></html>";
                    send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if ("PUT".equals(method)) {
                files.put(path, body);
                log("stored " + path + " (" + body.length + " bytes)");
                send(ex, 200, "application/json", envelope(OK, "ok", null));
                return;
            }
            String action = header(ex, "Action", "Method", "X-Action");
            String token = header(ex, "Authorization", "Token", "X-Token", "access_token");
            if (token != null && token.startsWith("Bearer ")) {
                token = token.substring(7);
            }
            JsonObject params = new JsonObject();
            Map<String, byte[]> uploads = new HashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Multipart.parse(type, body, params, uploads);
            } else if (body.length > 0) {
                params = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonObject shown = params.deepCopy();
            for (String k : params.keySet()) {
                if (k.contains("password")) {
                    shown.addProperty(k, "***");
                }
            }
            log("POST " + action + " " + shown);
            byte[] answer;
            synchronized (this) {
                answer = actions.dispatch(action, token, params, uploads);
            }
            send(ex, 200, "application/json; charset=utf-8", answer);
        } catch (Exception e) {
            log("error " + e);
            send(ex, 200, "application/json", envelope(SERVER_ERROR, String.valueOf(e), null));
        }
    }

    static byte[] envelope(int code, String msg, Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("result", code == OK);
        if (payload != null) {
            o.add("payload", GSON.toJsonTree(payload));
        }
        o.addProperty("timestamp", System.currentTimeMillis());
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String header(HttpExchange ex, String... names) {
        for (String n : names) {
            String v = ex.getRequestHeaders().getFirst(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private static String contentType(String path) {
        return path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".jpg") ? "image/jpeg"
                : path.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Splits a multipart/form-data body into its text fields and its files. */
    static final class Multipart {
        static void parse(String contentType, byte[] body, JsonObject fields, Map<String, byte[]> files) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4);
                if (value.endsWith("\r\n")) {
                    value = value.substring(0, value.length() - 2);
                }
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                String name = m.find() ? m.group(1) : "file";
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name, bytes);
                } else {
                    fields.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
