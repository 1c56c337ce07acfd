/*
 * Builds and posts the app's own notification for a Umeng push message. On Android O and later it
 * first finds or creates a channel from string resources. It then sets title, text, ticker, icon
 * and colour, and attaches two intents. A click opens NotificationClickActivity with the raw
 * payload, and the dismiss intent comes from the SDK. The notification is then posted and its
 * display is reported to the SDK's tracker.
 */
package com.jalvivia.xm_umeng;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.jalvivia.PushConstants;
import com.jalvivia.activity.NotificationClickActivity;
import com.jalvivia.xm_google.R;

public class UmengNotification {

    /**
     * Returns an existing channel with the configured id if there is one. Only when none exists is
     * a high-importance channel created, with badges and vibration enabled, so repeat calls keep
     * the first channel.
     */
    private static NotificationChannel getDefaultMode(Context context) {
        String nitify_channel_id = context.getString(R.string.nitify_channel_id_0);
        String nitify_channel_name = context.getString(R.string.nitify_channel_name_0);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(nitify_channel_id);
        if(channel != null) {
            return channel;
        }
        channel = new NotificationChannel(nitify_channel_id, nitify_channel_name, NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(true);
        channel.enableVibration(true);
        manager.createNotificationChannel(channel);
        return channel;
    }

    public static void handleNotificationMessage(Context context, UMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // NotificationChannel exists only from API 26, so older devices use the builder that takes
        // no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = getDefaultMode(context);
            builder = new Notification.Builder(context, channel.getId());
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle(message.title)
                .setContentText(message.text)
                .setTicker(message.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher_r5)
                .setColor(Color.parseColor("#42977D"))
                .setAutoCancel(true);

        // The intents are assigned to the built Notification's fields rather than through the
        // builder, and both are set before notify is called.
        Notification notification = builder.build();

        PendingIntent pendingIntentC = getClickPendingIntent(context, message);
        PendingIntent pendingIntentDismiss = getDismissPendingIntent(context, message);

        notification.deleteIntent = pendingIntentDismiss;
        notification.contentIntent = pendingIntentC;

        // Uses the time since boot, truncated to int, as the notification id. Successive messages
        // therefore normally get different ids and do not replace each other.
        manager.notify((int) SystemClock.elapsedRealtime(), notification);
        // Reports the posted notification to the SDK's message tracker for this message.
        UTrack.getInstance().trackMsgShow(message, notification);

    }

    /**
     * The request code is the current time in milliseconds truncated to int, so intents for
     * different messages stay distinct. FLAG_CANCEL_CURRENT drops any earlier intent with the same
     * code.
     */
    private static PendingIntent getClickPendingIntent(Context context, UMessage message) {
        Intent intent = new Intent(context, NotificationClickActivity.class);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PushConstants.KEY.text_payload, message.getRaw().toString());
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, and from API 31 every PendingIntent must declare its
        // mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, flags);
    }

    /**
     * A fresh UmengMessageHandler supplies the SDK's own dismiss PendingIntent for this message.
     */
    private static PendingIntent getDismissPendingIntent(Context context, UMessage message) {
        UmengMessageHandler handler = new UmengMessageHandler();
        return handler.getDismissPendingIntent(context, message);
    }


}
