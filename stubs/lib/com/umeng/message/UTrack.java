// Stand-in for the Umeng push SDK (a push service is not rebuilt): counts the messages shown.
package com.umeng.message;

import android.app.Notification;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack instance = new UTrack();
    private int shown;

    public static UTrack getInstance() {
        return instance;
    }

    public synchronized void trackMsgShow(UMessage msg, Notification notification) {
        shown++;
    }

    public synchronized int getShownCount() {
        return shown;
    }
}
