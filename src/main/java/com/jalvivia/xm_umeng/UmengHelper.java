/*
 * Starts the Umeng push SDK and connects its callbacks to the app. A caller gets the lazily
 * created singleton and calls initUmengSDK, which turns SDK logging off, pre-initialises, then
 * fully initialises. init registers the device, hands a successful device token to PushManager,
 * and then pushSetting installs handlers on the same PushAgent. Incoming notification messages go
 * to UmengNotification, which builds and posts the app's own notification. Click and dismiss
 * events are logged after the SDK's base handling has run.
 */
package com.jalvivia.xm_umeng;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.PushManager;
import com.jalvivia.linaction.utils.AppLog;

public class UmengHelper {
    private static UmengHelper mHelper;
    /**
     * Synchronized, so concurrent first calls cannot create two helpers. Every later call returns
     * the stored instance.
     */
    public static synchronized UmengHelper getInstance() {
        if (mHelper == null) {
            mHelper = new UmengHelper();
        }
        return mHelper;
    }
    private final String TAG = "PUSH Umeng";
    private final int max_number = 0;

    /**
     * 预初始化后完成友盟SDK初始化
     */
    public void initUmengSDK (Context context) {
        // 是否在控制台server端log，在发布版本时请使用false关闭
        UMConfigure.setLogEnabled(false);

        // The order is kept: pre-initialisation with the same app key and channel comes before the
        // full init below.
        preInit(context);

        init(context);

    }
    /**
     * 预初始化
     */
    private void preInit(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", "umeng");
    }

    /**
     * 正式初始化友盟SDK，注册推送并进行推送设置
     */
    private void init(Context context) {
        // The full init passes the same app key and channel as preInit, plus a device type and a
        // message secret. Push registration and handler setup follow it.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
    // 注册推送服务
    PushAgent.getInstance(context).register(new UPushRegisterCallback() {
      // Only a successful registration hands a token to PushManager. This helper keeps no copy of
      // the token itself.
      @Override
      public void onSuccess(String deviceToken) {
          //注册成功会返回deviceToken
          PushManager.getInstance().setToken(deviceToken);
      }

      // On failure no token is passed to PushManager, and nothing is logged or retried here.
      @Override
      public void onFailure(String s, String s1) {
      }
    });
         // Handlers are installed on the same PushAgent instance that registration was requested
         // on.
         pushSetting(context);

    }

    private void pushSetting(Context context) {


        PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.setDisplayNotificationNumber(10);

        /**
         * setMessageHandler 用来处理通知消息
         */
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
          // super is not called, so the notification the user sees is the one UmengNotification
          // posts. The raw payload goes to the push log file only when it is present.
          @Override
          public void dealWithNotificationMessage(Context context, UMessage uMessage) {
              AppLog.log( "dealWithNotificationMessage:" + uMessage.getTitle());
              UmengNotification.handleNotificationMessage(context, uMessage);
              if(uMessage.getRaw() != null) {
                LogFileManager.get().putPushLog("Raw:" + uMessage.getRaw().toString());
              }
          }
          // Only logs the title, then lets the SDK's base handler build the notification.
          @Override
          public Notification getNotification(Context context, UMessage uMessage) {
              PushManager.getInstance().log("getNotification:" + uMessage.title);
            return super.getNotification(context, uMessage);
          }

          // Custom messages are only logged; no further handling takes place here.
          @Override
        public void dealWithCustomMessage(Context context, UMessage uMessage) {
          PushManager.getInstance().log("dealWithCustomMessage:" + uMessage.title);
        }
      });

        // Each click callback runs the SDK's base action first and then logs the message's raw
        // payload under TAG.
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
            @Override
            public void openActivity(Context context, UMessage uMessage) {
              super.openActivity(context, uMessage);
              Log.i(TAG, "click open activity:\n" + uMessage.getRaw().toString());
            }

            @Override
            public void launchApp(Context context, UMessage uMessage) {
              super.launchApp(context, uMessage);
              Log.i(TAG, "click launch app:\n" + uMessage.getRaw().toString());
            }

            @Override
            public void openUrl(Context context, UMessage uMessage) {
              super.openUrl(context, uMessage);
              Log.i(TAG, "click open deeplink:\n" + uMessage.getRaw().toString());
            }

            @Override
            public void dismissNotification(Context context, UMessage uMessage) {
              super.dismissNotification(context, uMessage);
              Log.i(TAG, "dismissNotification:\n" + uMessage.getRaw().toString());
            }
        });

    }

}
