/*
 * Handles a broadcast by reading the "sn", "push" and "activity" extras, which default to 0 and 1
 * when absent, and then writing one log line.
 */
package com.jalvivia.linaction.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvivia.linaction.utils.AppLog;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String sn = intent.getStringExtra("sn");
        int push = intent.getIntExtra("push", 0);
        int actType = intent.getIntExtra("activity", 1);
        AppLog.log("NotificationClickReceiver onReceive"      );
    }
}
