/*
 * Data messages carry a JSON string under the "payload" key. Its optional keys fill sn, messageId,
 * push, activity, image and timestamp. The notification part, when present, supplies the sound,
 * title and body. Every message reaches XmNotification.show, even when there is no payload or it
 * fails to parse, and the missing fields keep their defaults.
 */
package com.jalvivia.xm_google.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvivia.PushManager;
import com.jalvivia.utils.XmNotification;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns each incoming FCM message into one call to XmNotification.show, and passes refreshed
 * tokens to PushManager.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Created on the first message and then reused for later messages handled by this service
     * instance.
     */
    private XmNotification mXmNotification;

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        log("onNewToken:" + s);
        PushManager.getInstance().setFcmToken(s);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        log("FCM Deleted messages");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Defaults used when a key is absent: empty sn and messageId, no image, push 0, activity 1
        // and timestamp 0.
        String sn = "", messageId = "", image = null, content = null, soundName = null;
        long timestamp = 0;
        int push = 0, activity = 1;
        try {
            // For data-only messages getNotification returns null. The exception is caught and
            // soundName stays null.
            soundName = remoteMessage.getNotification().getSound();
            PushManager.getInstance().log("FCM:soundName =" + soundName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> data = remoteMessage.getData();
        if (data != null && data.size() > 0) {
            content = data.get("payload");
            PushManager.getInstance().log("FCM:" + content);
            try {
                // A missing or malformed payload throws here or at a later typed getter. Fields
                // read before the failure keep their values, and the raw content string is still
                // passed on.
                JSONObject obj = new JSONObject(content);
                if (obj.has("sn")) {
                    sn = obj.getString("sn");
                }
                if (obj.has("system_id")) {
                    messageId = obj.getString("system_id");
                }
                if (obj.has("push")) {
                    push = obj.getInt("push");
                }
                if (obj.has("activity")) {
                    activity = obj.getInt("activity");
                } else {
                    activity = 1;
                }
                if (obj.has("url")) {
                    image = obj.getString("url");
                } else {
                    image = null;
                }
                if (obj.has("time")) {
                    timestamp = obj.getLong("time");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mXmNotification == null) {
            mXmNotification = new XmNotification();
        }
        // 纯数据消息没有notification
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : null;
        String body = notification != null ? notification.getBody() : null;
        // Receives the raw payload string as well as the fields parsed from it, so the notifier
        // can read keys beyond those listed here.
        mXmNotification.show(getApplicationContext(), content, soundName, title, body, sn, activity, messageId, push, image, timestamp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("FCM:onDestroy()");
    }

    private void log(String msg) {
    }
}
