// Stand-in for the Umeng push SDK (a push service is not rebuilt): registration hands out a device
// token, and deliver() passes a message given to it (the service's JSON) to the app's handler, as
// the service does when a push arrives.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler;
    private int displayNotificationNumber;
    private String deviceToken;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        String token = deviceToken;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token));
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /**
     * The service sends a push to one device token: it reaches this phone only when the token is
     * the one that registration handed out here. Returns whether it was delivered.
     */
    public static boolean deliver(String token, String json) throws JSONException {
        PushAgent agent;
        synchronized (PushAgent.class) {
            agent = instance;
        }
        if (agent == null || agent.deviceToken == null || !agent.deviceToken.equals(token)) {
            return false;
        }
        agent.deliver(json);
        return true;
    }

    /** A push arrives: notifications and custom messages go to their handler methods. */
    public void deliver(String json) throws JSONException {
        UMessage message = new UMessage(new JSONObject(json));
        if ("custom".equals(message.display_type)) {
            messageHandler.dealWithCustomMessage(context, message);
        } else {
            messageHandler.dealWithNotificationMessage(context, message);
        }
    }
}
