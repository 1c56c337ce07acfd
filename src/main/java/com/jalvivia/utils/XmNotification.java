/*
 * Turns one push message into a posted Android notification and, for live pushes, may open a live
 * view. show creates the channel on API 26 and above, downloads the optional image on the calling
 * thread through getBitmap, and uses it as both the big picture and the large icon. It may also
 * save that image as the device's preview file on a background thread. Tapping the notification
 * opens the splash activity that PushManager names, carrying the payload. Notification ids come
 * from the no_id counter, which each instance keeps for itself.
 */
package com.jalvivia.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.PushManager;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.XMActivityManager;
import com.jalvivia.xm_google.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * Builds and posts one push notification. When push is 1, it may also open the live view for
 * sn.
 */
public class XmNotification {

    /**
     * Next notification id; it cycles from 1000 to 10000, so each call gets its own id until the
     * range wraps. For example, after 10000 is used it goes back to 1000.
     */
    int no_id = 1000;
    public  void show(Context context, String payload, String soundName, String strLabelName, String content, String sn, int activity, String messageId, int push, String image, long scheduling_time) {
        String channelId = context.getString(R.string.nitify_channel_id_0);
        String channelName = context.getString(R.string.nitify_channel_name_0);
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.getAudioAttributes();
            mChannel.enableVibration(true);
            mManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(channelId);
        }
        //设置小图标
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_r5);
        //设置通知的颜色
        mBuilder.setColor(Color.parseColor("#42977D"));
        //设置大图标
        Bitmap bitmap = null;
        // getBitmap does network I/O on this thread and returns null on failure, which falls
        // through to the launcher icon below.
        if (!TextUtils.isEmpty(image)) {
            bitmap = getBitmap(image);
        }
        if (bitmap != null) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
            bigPictureStyle.setBigContentTitle(strLabelName);
            bigPictureStyle.bigPicture(bitmap);
            mBuilder.setStyle(bigPictureStyle);
            String path = AppFileUtil.getPicturePreviewPathForSn(false, sn);
            AppLog.log("预览图路径：" + path);
            try {
                File file = new File(path);
                // lastModified returns 0 for a missing file, so a missing preview counts as stale;
                // a file written within the last 2000 ms is left alone, so pushes that arrive
                // within 2 s of a save do not write it again.
                long lastModified = file.lastModified();
                if (System.currentTimeMillis() - lastModified > 2000) {
                    Bitmap finalBitmap = bitmap;
                    new Thread() {
                        @Override
                        public void run() {
                            AppFileUtil.saveBitmap(finalBitmap, path);
                            try {
                                // The event is posted only after saveBitmap returns and this 100
                                // ms pause; the save time is then stored under the key sn +
                                // "_time".
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().post("bus_refresh_device_list");
                            SpManager.get().put(sn + "_time", System.currentTimeMillis());
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_r5);
        }
        mBuilder.setLargeIcon(bitmap);
        //设置标题
        mBuilder.setContentTitle(strLabelName);

        //设置内容
        mBuilder.setContentText(content);

        //设置发送时间
        mBuilder.setWhen(System.currentTimeMillis());
        // DEFAULT_ALL requests the default sound, vibration and lights wherever a channel does not
        // control them.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        PendingIntent resultPendingIntent = getClickPendingIntent(context,PushManager.getInstance().getSplashActivity(),payload);

        Notification notification = mBuilder.build();
        notification.contentIntent = resultPendingIntent;

        mManager.notify(no_id, notification);
        no_id++;
        if (no_id > 10000) {
            no_id = 1000;
        }
        LogFileManager.get().putPushLog("show notification："+ sn + "  push:" + push + " activity:" + activity);

        //直播
        if (push == 1) {
            try {
                Activity topActivity = XMActivityManager.getInstance().getTopActivity();
                // Each check below returns without opening the live view: no foreground activity,
                // an OTA-update or add-device screen on top, this sn already live, or a schedule
                // more than 30 minutes old (60 * 30 * 1000 = 1,800,000 ms).
                if (topActivity == null) return;
                String clsName = topActivity.getClass().getName();
                if (clsName.contains("FirmwareOTAUpdateActivity")) return;
                if (clsName.contains("AddDeviceActivity")) return;
                if (sn.equals(Constans.TempData.sn_live)) return;
                // Example: a push scheduled 20 minutes ago gives 1,200,000 ms and goes on; one
                // scheduled 31 minutes ago gives 1,860,000 ms and stops.
                long timeLine = System.currentTimeMillis() - scheduling_time;
                if (timeLine > 60 * 30 * 1000) return;
                AppLog.log("推送-> 直播");
                AppBridge.getInstance().onNotificationToLive(sn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds an explicit intent for receiver inside this app's package, with the payload stored
     * under the extra "payload".
     */
    public PendingIntent getClickPendingIntent(Context context,Class receiver,String payload) {
        Intent clickIntent = new Intent(context, receiver);
        clickIntent.setPackage(context.getPackageName());
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.putExtra("payload",payload);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the current time cut to an int, so notifications posted in different
        // milliseconds get separate PendingIntents and FLAG_UPDATE_CURRENT does not overwrite an
        // earlier one's payload; FLAG_IMMUTABLE is added on API 23 and above.
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), clickIntent, flag);
    }

    /**
     * Delegates to a new Umeng handler to get the dismiss intent for msg.
     */
    public PendingIntent getDismissPendingIntent(Context context,UMessage msg) {
        return new UmengMessageHandler().getDismissPendingIntent(context,msg);
    }

    /**
     * Fetches url with HttpURLConnection and decodes the body. It returns null on any IOException,
     * including a malformed URL, or when the data is not an image, and it disconnects in finally
     * once a connection exists.
     */
    private Bitmap getBitmap(String url) {
        URL murl = null;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            murl = new URL(url);
            conn = (HttpURLConnection) murl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
}
