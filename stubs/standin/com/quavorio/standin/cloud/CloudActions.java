// Stand-in for the vendor cloud (part of CloudStandin): answers each API Action from the
// stand-in's in-memory state. Parameter keys are read as AppInfo.ParamKeys names them; where the
// app's facade leaves a key open, the few plausible names are each accepted (first one wins).
package com.quavorio.standin.cloud;

import static com.quavorio.standin.cloud.CloudStandin.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Actions and the keys read (aliases after the first):
 * <pre>
 * without a token:
 *  UserLogin                user_id|account|mobile|email, password                 -> {access_token, user_id, uuid}
 *  GetPhoneVerifyCode,
 *  GetEmailVerifyCode       user_id|mobile|email|account, type (1 register, else account must exist)
 *  UserRegister             user_id|mobile|email|account, password, code|verify|security_code, region
 *  UserEmailForgotPassword  user_id|mobile|email|account, new_password|password, code|verify|security_code
 *  CodeVerify               user_id|mobile|email|account, code|verify|security_code (checks, does not use up)
 *  CheckAPPVersion          ver_num|version_code|type (the app's versionCode)     -> {show, required, window{...}}
 *  GetProductOnlineHelpDoc                                                         -> {doc_url}
 * with token (header Authorization), else 100401:
 *  GetUserInfo, UpdateUserInfo (nickname|nick_name|user_name, avatar), UploadAvatarInfo (multipart file),
 *  UserLogout, UserDelete, SubscribeSystemNotify (client_token), UnSubscribeSystemNotify,
 *  GetUserDeviceList, UpdateDeviceLayout (list|device_list [{sn,index}]), UpdateUserDeviceInfo (sn|device_sn, name|device_name),
 *  MacCheckDeviceInfo (ble_mac), GetBindDeviceCode (time_zone, exp hours) -> {bind_token, ip, host, address},
 *  CheckBindDeviceCode (token|bind_token) -> bound, or 202003 waiting, or 202002 failed,
 *  GetDeviceSettingLink (sn, redirect 0 share/1 settings/2 cloud) -> {link}, GetUserRedirectLink (type|redirect 1..8) -> {link},
 *  GetOneTimePassword (sn, admin_password AES-encrypted with the P2P password) -> {pwd}, DoorbellUnLockStatus (sn) -> {expiration_time},
 *  GetEventList (size, devices, start_time, end_time, filters{event[], label[]}) -> {history_list},
 *  ExistEventDateList (devices, start_time, end_time, time_zone) -> {list[{date yyyyMMdd}]},
 *  GetDeviceCloudVideoPlayURL (event_id, video_path) -> {url}, DeleteEventList (event_ids|ids|history_list|event_id),
 *  AddShareDevice (to_user|email|user_id, share_list|list [{sn|device_sn, level|permission|share_level}]),
 *  GetShareDeviceList -> {list[{user_id, name, status, shared_list[{sn, level}]}]},
 *  UpdateShareDeviceList (to_user|user_id, share_list|list), DeleteShareDevice (to_user|user_id),
 *  CheckShareDeviceEvent -> {share_id, name}, ReplyShareEvent (share_id, accept),
 *  GetUserMQTTS -> {host, port, client_id, username, password, publish, subscribe},
 *  OnlineFeedback, GetFeedbackUploadFileURL, GetUploadAvatarURL -> {url} (PUT target), UploadFile (multipart) -> {url}
 * anything else: 100404.
 * </pre>
 */
class CloudActions {
    private static final String[] ACCOUNT = {"user_id", "account", "mobile", "email", "phone"};
    private static final String[] CODE = {"code", "verify", "security_code", "verify_code"};
    private static final String[] SN = {"sn", "device_sn"};
    private static final String[] TO_USER = {"to_user", "email", "user_id", "account"};
    private static final String[] SHARE_LIST = {"share_list", "list", "devices"};
    private static final String[] PAGES = {"share", "settings", "cloud"};
    private static final String[] USER_PAGES = {null, "install", "activation", "maintenance", "after-sales",
            "about-us", "feedback", "notify-setup", "my-service"};

    private static final List<String> WITH_TOKEN = Arrays.asList("GetUserInfo", "UpdateUserInfo",
            "UploadAvatarInfo", "UserLogout", "UserDelete", "SubscribeSystemNotify", "UnSubscribeSystemNotify",
            "GetUserDeviceList", "UpdateDeviceLayout", "UpdateUserDeviceInfo", "MacCheckDeviceInfo",
            "GetBindDeviceCode", "CheckBindDeviceCode", "GetDeviceSettingLink", "GetUserRedirectLink",
            "GetOneTimePassword", "DoorbellUnLockStatus", "GetEventList", "ExistEventDateList",
            "GetDeviceCloudVideoPlayURL", "DeleteEventList", "AddShareDevice", "GetShareDeviceList",
            "UpdateShareDeviceList", "DeleteShareDevice", "CheckShareDeviceEvent", "ReplyShareEvent",
            "GetUserMQTTS", "OnlineFeedback", "GetFeedbackUploadFileURL", "GetUploadAvatarURL", "UploadFile");

    private final CloudStandin c;

    CloudActions(CloudStandin cloud) {
        this.c = cloud;
    }

    byte[] dispatch(String action, String token, JsonObject p, Map<String, byte[]> uploads) {
        if (action == null) {
            return err(BAD_REQUEST, "no Action header");
        }
        switch (action) {
            case "UserLogin": return login(p);
            case "GetPhoneVerifyCode": return sendCode(p, "SMS");
            case "GetEmailVerifyCode": return sendCode(p, "e-mail");
            case "UserRegister": return register(p);
            case "UserEmailForgotPassword": return resetPassword(p);
            case "CodeVerify": // the code stays for the step that uses it
                return codeMatches(String.valueOf(str(p, ACCOUNT)), p) ? ok(null) : err(WRONG_CODE, "wrong or expired verification code");
            case "CheckAPPVersion": return appVersion(p);
            case "GetProductOnlineHelpDoc": return ok(obj("doc_url", c.baseUrl() + "/web/help"));
            default:
        }
        if (!WITH_TOKEN.contains(action)) {
            return err(UNKNOWN_ACTION, "unknown Action " + action);
        }
        Account a = userOf(token);
        if (a == null) {
            return err(TOKEN_INVALID, "token invalid or expired, please log in again");
        }
        switch (action) {
            case "GetUserInfo": return ok(userInfo(a));
            case "UpdateUserInfo": return updateUser(a, p);
            case "UploadAvatarInfo": return uploadAvatar(a, uploads);
            case "UserLogout":
                c.tokens.remove(token);
                return ok(null);
            case "UserDelete": return deleteUser(a);
            case "SubscribeSystemNotify":
                a.pushToken = str(p, "client_token");
                return ok(null);
            case "UnSubscribeSystemNotify":
                a.pushToken = null;
                return ok(null);
            case "GetUserDeviceList": return deviceList(a);
            case "UpdateDeviceLayout": return updateLayout(a, p);
            case "UpdateUserDeviceInfo": return renameDevice(a, p);
            case "MacCheckDeviceInfo": return macCheck(p);
            case "GetBindDeviceCode": return bindCode(a, p);
            case "CheckBindDeviceCode": return checkBind(a, p);
            case "GetDeviceSettingLink": return settingLink(a, p);
            case "GetUserRedirectLink": return redirectLink(p);
            case "GetOneTimePassword": return oneTimePassword(a, p);
            case "DoorbellUnLockStatus": return unlockStatus(a, p);
            case "GetEventList": return eventList(a, p);
            case "ExistEventDateList": return eventDates(a, p);
            case "GetDeviceCloudVideoPlayURL": return videoUrl(a, p);
            case "DeleteEventList": return deleteEvents(a, p);
            case "AddShareDevice": return addShare(a, p);
            case "GetShareDeviceList": return shareList(a);
            case "UpdateShareDeviceList": return updateShare(a, p);
            case "DeleteShareDevice": return deleteShare(a, p);
            case "CheckShareDeviceEvent": return shareOffer(a);
            case "ReplyShareEvent": return replyShare(a, p);
            case "GetUserMQTTS": return mqtt(a);
            case "OnlineFeedback":
                c.log("feedback from " + a.userId + ": " + p);
                return ok(null);
            case "GetFeedbackUploadFileURL":
            case "GetUploadAvatarURL":
                return ok(obj("url", c.baseUrl() + "/files/upload/" + UUID.randomUUID()));
            default: return uploadFile(uploads); // UploadFile
        }
    }

    // ---- accounts ----

    private byte[] login(JsonObject p) {
        String id = str(p, ACCOUNT);
        String pw = str(p, "password");
        if (id == null || pw == null) {
            return err(BAD_REQUEST, "account and password required");
        }
        Account a = c.accounts.get(id);
        if (a == null) {
            return err(NO_ACCOUNT, "account not registered");
        }
        if (!a.password.equals(pw)) {
            return err(WRONG_PASSWORD, "wrong account or password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        c.tokens.put(token, new Object[]{id, System.currentTimeMillis() + 7L * 24 * 3600_000});
        JsonObject o = obj("access_token", token);
        o.addProperty("user_id", id);
        o.addProperty("uuid", a.uuid);
        o.addProperty("expires_in", 7 * 24 * 3600);
        return ok(o);
    }

    private Account userOf(String token) {
        Object[] t = token == null ? null : c.tokens.get(token);
        if (t == null || (Long) t[1] < System.currentTimeMillis()) {
            return null;
        }
        return c.accounts.get((String) t[0]);
    }

    private byte[] sendCode(JsonObject p, String channel) {
        String id = str(p, ACCOUNT);
        if (id == null) {
            return err(BAD_REQUEST, "account required");
        }
        long type = num(p, 1, "type");
        boolean exists = c.accounts.containsKey(id);
        if (type == 1 && exists) {
            return err(ACCOUNT_EXISTS, "account already registered");
        }
        if (type != 1 && !exists) {
            return err(NO_ACCOUNT, "account not registered");
        }
        String code = String.format("%06d", c.random.nextInt(1_000_000));
        c.codes.put(id, new String[]{code, String.valueOf(type), String.valueOf(System.currentTimeMillis() + 600_000)});
        c.log(channel + " verification code for " + id + " (type " + type + "): " + code);
        return ok(null);
    }

    /** True when one of the code keys holds the live code last sent to the account. */
    private boolean codeMatches(String id, JsonObject p) {
        String[] sent = c.codes.get(id);
        if (sent == null || Long.parseLong(sent[2]) < System.currentTimeMillis()) {
            return false;
        }
        for (String k : CODE) {
            if (sent[0].equals(str(p, k))) {
                return true;
            }
        }
        return false;
    }

    /** As codeMatches; a matching code is used up. */
    private boolean takeCode(String id, JsonObject p) {
        return codeMatches(id, p) && c.codes.remove(id) != null;
    }

    private byte[] register(JsonObject p) {
        String id = str(p, ACCOUNT);
        String pw = str(p, "password");
        if (id == null || pw == null) {
            return err(BAD_REQUEST, "account and password required");
        }
        if (c.accounts.containsKey(id)) {
            return err(ACCOUNT_EXISTS, "account already registered");
        }
        if (!takeCode(id, p)) {
            return err(WRONG_CODE, "wrong or expired verification code");
        }
        Account a = new Account(id, pw, str(p, "region", "country_code"));
        c.accounts.put(id, a);
        c.log("registered " + id);
        return ok(null);
    }

    private byte[] resetPassword(JsonObject p) {
        String id = str(p, ACCOUNT);
        String pw = str(p, "new_password", "password");
        Account a = id == null ? null : c.accounts.get(id);
        if (a == null || pw == null) {
            return err(a == null ? NO_ACCOUNT : BAD_REQUEST, a == null ? "account not registered" : "password required");
        }
        if (!takeCode(id, p)) {
            return err(WRONG_CODE, "wrong or expired verification code");
        }
        a.password = pw;
        c.tokens.values().removeIf(t -> t[0].equals(id));
        c.log("password of " + id + " changed; its sessions ended");
        return ok(null);
    }

    private JsonObject userInfo(Account a) {
        JsonObject o = obj("user_id", a.userId);
        o.addProperty("nickname", a.nickname);
        o.addProperty("region", a.region);
        o.addProperty("avatar_url", a.avatarUrl);
        o.addProperty("uuid", a.uuid);
        return o;
    }

    private byte[] updateUser(Account a, JsonObject p) {
        String nick = str(p, "nickname", "nick_name", "user_name");
        String avatar = str(p, "avatar", "avatar_url", "avatar_path");
        if (nick != null) {
            a.nickname = nick;
        }
        if (avatar != null) {
            a.avatarUrl = avatar;
        }
        return ok(userInfo(a));
    }

    private byte[] uploadAvatar(Account a, Map<String, byte[]> uploads) {
        if (uploads.isEmpty()) {
            return err(BAD_REQUEST, "no file");
        }
        String path = "/files/avatar/" + a.uuid + ".jpg";
        c.files.put(path, uploads.values().iterator().next());
        a.avatarUrl = c.baseUrl() + path;
        return ok(obj("avatar_url", a.avatarUrl));
    }

    private byte[] uploadFile(Map<String, byte[]> uploads) {
        if (uploads.isEmpty()) {
            return err(BAD_REQUEST, "no file");
        }
        String path = "/files/upload/" + UUID.randomUUID();
        c.files.put(path, uploads.values().iterator().next());
        return ok(obj("url", c.baseUrl() + path));
    }

    private byte[] deleteUser(Account a) {
        c.accounts.remove(a.userId);
        c.tokens.values().removeIf(t -> t[0].equals(a.userId));
        c.shares.removeIf(s -> s.owner.equals(a.userId) || s.invitee.equals(a.userId));
        for (Device d : c.devices.values()) {
            if (a.userId.equals(d.owner)) {
                d.owner = null;
            }
        }
        c.log("account " + a.userId + " deleted");
        return ok(null);
    }

    // ---- devices ----

    /** The share level the account has on the device: 1 owner, 2 admin, 3 guest; 0 none. */
    private int level(Account a, Device d) {
        if (d == null) {
            return 0;
        }
        if (a.userId.equals(d.owner)) {
            return 1;
        }
        for (Share s : c.shares) {
            if (s.sn.equals(d.sn) && s.invitee.equals(a.userId) && s.owner.equals(d.owner) && s.status == 1) {
                return s.level;
            }
        }
        return 0;
    }

    private Device reachable(Account a, JsonObject p) {
        Device d = c.devices.get(String.valueOf(str(p, SN)));
        return level(a, d) > 0 ? d : null;
    }

    private byte[] deviceList(Account a) {
        List<Device> mine = new ArrayList<>();
        for (Device d : c.devices.values()) {
            if (level(a, d) > 0) {
                mine.add(d);
            }
        }
        mine.sort(Comparator.comparingInt(d -> a.layout.contains(d.sn) ? a.layout.indexOf(d.sn) : a.layout.size()));
        JsonArray list = new JsonArray();
        JsonArray layout = new JsonArray();
        for (Device d : mine) {
            list.add(deviceJson(a, d));
            JsonObject l = obj("sn", d.sn);
            l.addProperty("index", layout.size());
            layout.add(l);
        }
        JsonObject o = new JsonObject();
        o.add("device_list", list);
        o.add("layout", layout);
        return ok(o);
    }

    private JsonObject deviceJson(Account a, Device d) {
        int level = level(a, d);
        JsonObject o = obj("device_sn", d.sn);
        o.addProperty("device_name", d.name);
        o.addProperty("device_model", d.model);
        o.addProperty("product_id", d.productId);
        o.addProperty("device_type", 2); // 2: a doorbell camera, as XmDeviceManager counts cameras
        o.addProperty("online_status", d.online);
        o.addProperty("share_level", level);
        JsonObject info = d.info.deepCopy();
        info.addProperty("sn", d.sn);
        o.add("device_info", info);
        JsonObject platform = obj("device_did", d.sn);
        platform.addProperty("p2p_password", d.p2pPassword);
        platform.addProperty("wake_key", d.wakeKey);
        platform.addProperty("p2p_connect", 1);
        JsonObject codec = obj("video_codec", "h264");
        codec.addProperty("audio_codec", "aac");
        codec.addProperty("sample_rate", 16000);
        codec.addProperty("channel", 1);
        JsonObject extend = new JsonObject();
        extend.add("platform", platform);
        extend.add("codec", codec);
        extend.addProperty("last_status_time", d.lastStatusTime);
        o.add("device_extend", extend);
        Account owner = c.accounts.get(d.owner);
        JsonObject user = obj("user_id", d.owner);
        user.addProperty("share_level", level);
        user.addProperty("share_name", owner == null ? d.owner : owner.nickname);
        user.addProperty("mac_addr", d.wifiMac);
        user.addProperty("model_name", d.model);
        o.add("device_user", user);
        return o;
    }

    private byte[] updateLayout(Account a, JsonObject p) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : arr(p, "list", "device_list")) {
            items.add(e.getAsJsonObject());
        }
        items.sort(Comparator.comparingInt(o -> o.has("index") ? o.get("index").getAsInt() : 0));
        a.layout.clear();
        for (JsonObject o : items) {
            a.layout.add(o.get("sn").getAsString());
        }
        return ok(null);
    }

    private byte[] renameDevice(Account a, JsonObject p) {
        Device d = reachable(a, p);
        String name = str(p, "name", "device_name", "nick_name");
        if (d == null || !a.userId.equals(d.owner)) {
            return err(NO_DEVICE, "no such device on this account");
        }
        if (name == null || name.isEmpty()) {
            return err(BAD_REQUEST, "name required");
        }
        d.name = name;
        return ok(null);
    }

    private byte[] macCheck(JsonObject p) {
        String mac = str(p, "ble_mac", "mac");
        for (Device d : c.devices.values()) {
            if (mac != null && d.bleMac != null && norm(d.bleMac).equals(norm(mac))) {
                JsonObject o = obj("sn", d.sn);
                o.addProperty("product", d.productId);
                o.addProperty("model", d.model);
                o.addProperty("model_name", d.model);
                o.addProperty("wifi_mac", d.wifiMac);
                return ok(o);
            }
        }
        return err(NO_DEVICE, "unknown device");
    }

    private static String norm(String mac) {
        return mac.replace(":", "").toUpperCase();
    }

    private byte[] bindCode(Account a, JsonObject p) {
        long hours = Math.max(1, num(p, 1, "exp"));
        String token = Long.toHexString(c.random.nextLong() & Long.MAX_VALUE);
        c.binds.put(token, new Bind(a.userId, System.currentTimeMillis() + hours * 3600_000));
        c.log("bind token " + token + " for " + a.userId + " (time zone " + str(p, "time_zone", "zone_name") + ")");
        JsonObject o = obj("bind_token", token);
        o.addProperty("ip", "127.0.0.1");
        o.addProperty("host", "127.0.0.1");
        o.addProperty("address", c.baseUrl());
        return ok(o);
    }

    private byte[] checkBind(Account a, JsonObject p) {
        Bind b = c.binds.get(String.valueOf(str(p, "token", "bind_token")));
        if (b == null || !b.account.equals(a.userId)) {
            return err(BIND_FAILED, "unknown bind token");
        }
        if (b.failure != null) {
            return err(BIND_FAILED, b.failure);
        }
        if (b.sn == null) {
            return b.expiresAt < System.currentTimeMillis() ? err(BIND_FAILED, "bind token expired")
                    : err(BIND_WAITING, "waiting for the device");
        }
        Device d = c.devices.get(b.sn);
        JsonObject o = obj("sn", d.sn);
        o.addProperty("device_sn", d.sn);
        o.addProperty("product_id", d.productId);
        return ok(o);
    }

    private byte[] settingLink(Account a, JsonObject p) {
        Device d = reachable(a, p);
        if (d == null) {
            return err(NO_DEVICE, "no such device on this account");
        }
        int r = (int) num(p, 1, "redirect");
        String page = PAGES[r >= 0 && r < PAGES.length ? r : 1] + "?sn=" + d.sn;
        return ok(obj("link", c.baseUrl() + "/web/device/" + page + "#/" + page));
    }

    private byte[] redirectLink(JsonObject p) {
        int t = (int) num(p, 0, "type", "redirect", "from_type");
        if (t < 1 || t >= USER_PAGES.length) {
            return err(BAD_REQUEST, "unknown link type " + t);
        }
        return ok(obj("link", c.baseUrl() + "/web/" + USER_PAGES[t]));
    }

    private byte[] oneTimePassword(Account a, JsonObject p) {
        Device d = reachable(a, p);
        if (d == null) {
            return err(NO_DEVICE, "no such device on this account");
        }
        if (!d.adminPassword.equals(decryptAdmin(str(p, "admin_password", "key"), d.p2pPassword))) {
            return err(WRONG_DEVICE_PASSWORD, "wrong admin password");
        }
        d.oneTimePassword = String.format("%06d", c.random.nextInt(1_000_000));
        c.log("one-time password for " + d.sn + ": " + d.oneTimePassword);
        return ok(obj("pwd", d.oneTimePassword));
    }

    /**
     * The app sends the admin password as hex of AES/ECB with the middle 16 hex digits of the MD5
     * of the device's P2P password as key; a value that does not decrypt is compared as it is.
     */
    private static String decryptAdmin(String hex, String p2pPassword) {
        try {
            String md5 = String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(p2pPassword.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(md5.substring(8, 24).getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"));
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(aes.doFinal(bytes), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            return hex;
        }
    }

    private byte[] unlockStatus(Account a, JsonObject p) {
        Device d = reachable(a, p);
        if (d == null) {
            return err(NO_DEVICE, "no such device on this account");
        }
        JsonObject o = new JsonObject();
        o.addProperty("expiration_time", d.unlockUntil);
        return ok(o);
    }

    // ---- events ----

    /** Events of the asked devices (all reachable ones when none are named), newest first. */
    private List<Event> events(Account a, JsonObject p) {
        List<String> sns = strings(arr(p, "devices", "sn_list", "sn"));
        long start = num(p, 0, "start_time");
        long end = num(p, Long.MAX_VALUE, "end_time");
        JsonObject f = p.has("filters") && p.get("filters").isJsonObject() ? p.getAsJsonObject("filters") : new JsonObject();
        List<String> kinds = strings(arr(f, "event"));
        List<String> labels = strings(arr(f, "label"));
        List<Event> out = new ArrayList<>();
        for (Event e : c.events.values()) {
            boolean labelled = labels.isEmpty() || e.labels.stream().anyMatch(l -> labels.contains(String.valueOf(l)));
            if ((sns.isEmpty() || sns.contains(e.sn)) && level(a, c.devices.get(e.sn)) > 0
                    && e.timestamp >= start && e.timestamp < end
                    && (kinds.isEmpty() || kinds.contains(e.kind)) && labelled) {
                out.add(e);
            }
        }
        out.sort(Comparator.comparingLong((Event e) -> e.timestamp).reversed());
        return out;
    }

    private byte[] eventList(Account a, JsonObject p) {
        List<Event> list = events(a, p);
        long size = num(p, 20, "size");
        JsonArray history = new JsonArray();
        for (Event e : list.subList(0, (int) Math.min(size, list.size()))) {
            JsonObject o = obj("event_id", e.id);
            o.addProperty("sn", e.sn);
            o.addProperty("timestamp", e.timestamp);
            o.addProperty("event", e.kind);
            o.addProperty("video", e.videoPath != null);
            JsonObject payload = new JsonObject();
            payload.addProperty("start_time", e.startTime);
            payload.addProperty("end_time", e.endTime);
            payload.add("label", CloudStandin.GSON.toJsonTree(e.labels));
            payload.addProperty("thumb_path", e.thumbPath == null ? "" : c.baseUrl() + "/files/" + e.thumbPath);
            payload.addProperty("video_path", e.videoPath);
            o.add("payload", payload);
            JsonObject expands = obj("title", e.title);
            expands.addProperty("body", e.body);
            o.add("expands", expands);
            history.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("history_list", history);
        return ok(o);
    }

    private byte[] eventDates(Account a, JsonObject p) {
        ZoneId zone;
        try {
            zone = ZoneId.of(String.valueOf(str(p, "time_zone", "zone_name")));
        } catch (Exception e) {
            zone = ZoneId.of("UTC");
        }
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(zone);
        TreeSet<String> dates = new TreeSet<>();
        for (Event e : events(a, p)) {
            dates.add(day.format(Instant.ofEpochMilli(e.timestamp)));
        }
        JsonArray list = new JsonArray();
        for (String d : dates) {
            list.add(obj("date", d));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return ok(o);
    }

    private Event reachableEvent(Account a, String id) {
        Event e = id == null ? null : c.events.get(id);
        return e != null && level(a, c.devices.get(e.sn)) > 0 ? e : null;
    }

    private byte[] videoUrl(Account a, JsonObject p) {
        Event e = reachableEvent(a, str(p, "event_id"));
        if (e == null || e.videoPath == null) {
            return err(BAD_REQUEST, "no such event video");
        }
        JsonObject o = obj("url", c.baseUrl() + "/files/" + e.videoPath);
        o.addProperty("video_path", e.videoPath);
        return ok(o);
    }

    private byte[] deleteEvents(Account a, JsonObject p) {
        List<String> ids = strings(arr(p, "event_ids", "ids", "history_list", "event_id", "list"));
        int n = 0;
        for (String id : ids) {
            if (reachableEvent(a, id) != null) {
                c.events.remove(id);
                n++;
            }
        }
        return n == 0 ? err(BAD_REQUEST, "no such event") : ok(null);
    }

    // ---- shares ----

    /** sn -> level from [{sn|device_sn, level|permission|share_level}] (or plain sn strings). */
    private Map<String, Integer> shareParams(JsonObject p) {
        Map<String, Integer> out = new LinkedHashMap<>();
        for (JsonElement e : arr(p, SHARE_LIST)) {
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                out.put(str(o, SN), (int) num(o, 3, "level", "permission", "share_level"));
            } else {
                out.put(e.getAsString(), 3);
            }
        }
        return out;
    }

    private byte[] addShare(Account a, JsonObject p) {
        String to = str(p, TO_USER);
        Map<String, Integer> list = shareParams(p);
        if (a.userId.equals(to)) {
            return err(SHARE_SELF, "cannot share with yourself");
        }
        if (to == null || !c.accounts.containsKey(to)) {
            return err(NO_SHARE_USER, "no such user");
        }
        for (String sn : list.keySet()) {
            Device d = c.devices.get(sn);
            if (d == null || !a.userId.equals(d.owner)) {
                return err(NO_DEVICE, "no such device on this account: " + sn);
            }
        }
        if (list.isEmpty()) {
            return err(BAD_REQUEST, "no devices");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        for (Map.Entry<String, Integer> e : list.entrySet()) {
            c.shares.removeIf(s -> s.owner.equals(a.userId) && s.invitee.equals(to) && s.sn.equals(e.getKey()));
            c.shares.add(new Share(id, a.userId, to, e.getKey(), e.getValue()));
        }
        c.log(a.userId + " offers " + list.keySet() + " to " + to + " (share " + id + ")");
        return ok(null);
    }

    private byte[] shareList(Account a) {
        Map<String, JsonObject> byUser = new LinkedHashMap<>();
        for (Share s : c.shares) {
            if (!s.owner.equals(a.userId)) {
                continue;
            }
            JsonObject u = byUser.computeIfAbsent(s.invitee, k -> {
                Account inv = c.accounts.get(k);
                JsonObject o = obj("user_id", k);
                o.addProperty("name", inv == null ? "" : inv.nickname);
                o.addProperty("status", 0);
                o.add("shared_list", new JsonArray());
                return o;
            });
            if (s.status == 1) {
                u.addProperty("status", 1);
            }
            JsonObject dev = obj("sn", s.sn);
            dev.addProperty("level", s.level);
            u.getAsJsonArray("shared_list").add(dev);
        }
        JsonArray list = new JsonArray();
        byUser.values().forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("list", list);
        return ok(o);
    }

    private byte[] updateShare(Account a, JsonObject p) {
        String to = str(p, TO_USER);
        Map<String, Integer> list = shareParams(p);
        List<Share> current = new ArrayList<>();
        for (Share s : c.shares) {
            if (s.owner.equals(a.userId) && s.invitee.equals(to)) {
                current.add(s);
            }
        }
        if (current.isEmpty()) {
            return err(NO_SHARE, "no share with " + to);
        }
        for (String sn : list.keySet()) {
            Device d = c.devices.get(sn);
            if (d == null || !a.userId.equals(d.owner)) {
                return err(NO_DEVICE, "no such device on this account: " + sn);
            }
        }
        // The list is the whole new set: devices left out stop being shared, new ones join the
        // share in the state the invitee already answered.
        Share first = current.get(0);
        c.shares.removeIf(s -> current.contains(s) && !list.containsKey(s.sn));
        for (Map.Entry<String, Integer> e : list.entrySet()) {
            Share s = current.stream().filter(x -> x.sn.equals(e.getKey())).findFirst().orElse(null);
            if (s == null) {
                s = new Share(first.id, a.userId, to, e.getKey(), e.getValue());
                s.status = first.status;
                c.shares.add(s);
            }
            s.level = e.getValue();
        }
        return ok(null);
    }

    private byte[] deleteShare(Account a, JsonObject p) {
        String to = str(p, TO_USER);
        return c.shares.removeIf(s -> s.owner.equals(a.userId) && s.invitee.equals(to))
                ? ok(null) : err(NO_SHARE, "no share with " + to);
    }

    private byte[] shareOffer(Account a) {
        for (Share s : c.shares) {
            if (s.invitee.equals(a.userId) && s.status == 0) {
                Account owner = c.accounts.get(s.owner);
                JsonObject o = obj("share_id", s.id);
                o.addProperty("name", owner == null ? s.owner : owner.nickname);
                return ok(o);
            }
        }
        return ok(new JsonObject());
    }

    private byte[] replyShare(Account a, JsonObject p) {
        String id = str(p, "share_id");
        List<Share> offer = new ArrayList<>();
        for (Share s : c.shares) {
            if (s.id.equals(id) && s.invitee.equals(a.userId) && s.status == 0) {
                offer.add(s);
            }
        }
        JsonElement reply = p.has("accept") ? p.get("accept") : p.get("reply");
        if (offer.isEmpty() || reply == null || reply.isJsonNull()) {
            return err(NO_SHARE, "no such share offer");
        }
        boolean accept = reply.getAsJsonPrimitive().isBoolean() ? reply.getAsBoolean() : reply.getAsInt() == 1;
        if (accept) {
            offer.forEach(s -> s.status = 1);
        } else {
            c.shares.removeAll(offer);
        }
        c.log(a.userId + (accept ? " accepted" : " refused") + " share " + id);
        return ok(null);
    }

    private byte[] mqtt(Account a) {
        if (c.mqttHost == null) {
            return err(UNAVAILABLE, "MQTT broker not available");
        }
        JsonObject o = obj("host", c.mqttHost);
        o.addProperty("port", c.mqttPort);
        o.addProperty("client_id", "app_" + a.uuid);
        o.addProperty("username", a.uuid);
        o.addProperty("password", a.mqttSecret);
        o.addProperty("publish", c.mqttPublish.replace("{user}", a.uuid));
        o.addProperty("subscribe", c.mqttSubscribe.replace("{user}", a.uuid));
        return ok(o);
    }

    private byte[] appVersion(JsonObject p) {
        long code = num(p, 0, "ver_num", "version_code", "type");
        JsonObject o = new JsonObject();
        boolean show = c.appVersionCode > code;
        o.addProperty("show", show);
        o.addProperty("required", show && c.appUpdateRequired ? 1 : 0);
        if (show) {
            JsonObject w = obj("icon", c.baseUrl() + "/files/app/icon.png");
            w.addProperty("title", "Version " + c.appVersionName + " is available");
            w.addProperty("content", "Update to version " + c.appVersionName + ".");
            w.addProperty("confirm", "Update");
            o.add("window", w);
        }
        return ok(o);
    }

    // ---- helpers ----

    private static byte[] ok(Object payload) {
        return envelope(OK, "ok", payload);
    }

    private static byte[] err(int code, String msg) {
        return envelope(code, msg, null);
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** The first of the keys that holds a plain value, as text; null if none does. */
    static String str(JsonObject p, String... keys) {
        for (String k : keys) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString();
            }
        }
        return null;
    }

    static long num(JsonObject p, long def, String... keys) {
        for (String k : keys) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonPrimitive()) {
                try {
                    return e.getAsLong();
                } catch (NumberFormatException ignored) {
                    // a text value under this key: try the next one
                }
            }
        }
        return def;
    }

    /** The first of the keys that holds an array (a lone value counts as a one-item array). */
    static JsonArray arr(JsonObject p, String... keys) {
        for (String k : keys) {
            JsonElement e = p.get(k);
            if (e != null && e.isJsonArray()) {
                return e.getAsJsonArray();
            }
            if (e != null && e.isJsonPrimitive()) {
                JsonArray one = new JsonArray();
                one.add(e);
                return one;
            }
        }
        return new JsonArray();
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.isJsonPrimitive() ? e.getAsString() : String.valueOf(str(e.getAsJsonObject(), "event_id", "sn")));
        }
        return out;
    }
}
