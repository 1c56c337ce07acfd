/*
 * Makes the given service a foreground service with a fixed notification whose tap sends a
 * broadcast to NotificationClickReceiver. On Android 8 and later, it first creates a notification
 * channel with vibration turned off and attaches the notification to it.
 */
package com.jalvivia.linaction.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.service.NotificationClickReceiver;

public class XmNotificationHelper {

    public void show(Service service, Context mContext){
        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id here must match the one given to setChannelId below. Creating a
            // channel that already exists with the same id does not add a second one.
            NotificationChannel notificationChannel = new NotificationChannel("id",
                    "name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.getAudioAttributes();
            notificationChannel.enableVibration(false);//关闭震动
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId("id");
        }
        mBuilder.setSmallIcon(R.mipmap.ic_launcher_r5);
        mBuilder.setColor(Color.parseColor("#42977D"));
        mBuilder.setContentTitle("title");
        mBuilder.setContentText("content");
        Intent mIntent = new Intent(mContext, NotificationClickReceiver.class);

        PendingIntent pendIntent;
        // From Android 12, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // passed there; older versions get no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendIntent = PendingIntent.getBroadcast(mContext, 0, mIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendIntent = PendingIntent.getBroadcast(mContext, 0, mIntent, 0);
        }
        mBuilder.setContentIntent(pendIntent);
        // The id is fixed, so calling again replaces the same notification rather than adding
        // another.
        service.startForeground(111000, mBuilder.build());
    }
}
