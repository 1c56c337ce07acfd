package com.jalvivia.base_mvp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.linaction.bean.AlarmsBean;
import com.jalvivia.linaction.bean.AlertInfo;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.XMActivityManager;
import com.jalvivia.xmapi.bean.DeviceDigest;

/**
 * State of a device's manual alarm (its buzzer), shown as a floating countdown on the screen in
 * front. startPoll counts down once a second for the given number of seconds; the alarm ends when
 * the count reaches 0 or closePoll is called.
 */
public class AlarmsManager {
    private static AlarmsManager sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AlarmsBean mAlarms = new AlarmsBean();
    private final AlertInfo mAlertInfo = new AlertInfo();
    private int mTotal;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mAlarms.time--;
            if (mAlarms.time <= 0) {
                closePoll();
                return;
            }
            refresh();
            mHandler.postDelayed(this, 1000);
        }
    };

    public static synchronized AlarmsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmsManager();
        }
        return sInstance;
    }

    public AlertInfo getAlertInfo() {
        return mAlertInfo;
    }

    public void startPoll(String sn, int seconds) {
        mHandler.removeCallbacks(mTick);
        mAlarms.sn = sn;
        mAlarms.time = seconds;
        mTotal = seconds;
        DeviceDigest digest = XmDeviceManager.get().getDeviceDigest(sn);
        mAlertInfo.msg1 = digest != null && digest.getDevice_name() != null ? digest.getDevice_name() : sn;
        mAlertInfo.isShowAlert = seconds > 0;
        refresh();
        if (seconds > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public void closePoll() {
        mHandler.removeCallbacks(mTick);
        mAlarms.time = -1;
        mAlertInfo.isShowAlert = false;
        refresh();
    }

    private void refresh() {
        if (mAlertInfo.isShowAlert) {
            // The ring and its "%" label both show the share of the alarm time still to run.
            mAlertInfo.valuePercent = mTotal > 0 ? mAlarms.time * 100 / mTotal : 0;
            mAlertInfo.value = mAlertInfo.valuePercent;
        }
        Activity top = XMActivityManager.getInstance().getTopActivity();
        if (top instanceof BaseActivity) {
            ((BaseActivity) top).updateAlert();
        }
    }
}
