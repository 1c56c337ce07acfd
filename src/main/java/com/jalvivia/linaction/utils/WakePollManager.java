/*
 * A process-wide singleton that, while enabled, sends MQTT keep-alive wake messages to each camera
 * in the device list, up to a limit per device. postStartPoll registers a status listener and
 * starts a Timer that fires after 50 ms and then every 23 seconds. On each tick, if polling is on
 * and MQTT is connected, it wakes each device whose counter is below MAX_COUNT. postStopPoll
 * schedules a stop 200 ms later, and release stops everything and resets the counters.
 */
package com.jalvivia.linaction.utils;

import android.os.Handler;
import android.os.Looper;

import com.xm.xm_log_lib.LogFileManager;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.callback.XmMqttListener;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.xmapi.bean.DeviceDigest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WakePollManager {
    private static WakePollManager mWakePollManager;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Bound to the looper of the thread whose get() call first creates the instance; the delayed
     * stop runs there.
     */
    protected Handler mHandler = new Handler(Looper.myLooper());
    /**
     * True from postStartPoll until the delayed stop runs. It keeps a second start from rebuilding
     * the timer and lets status 1000 restart polling.
     */
    private boolean isRunTask;
    private Map<String, Config> mMap = new HashMap<>();
    private int periodTime = 1000 * 23;
    private boolean isPoll = false;
    /**
     * The keep-alive limit for each device; while it is 0, startPoll schedules nothing.
     */
    private int MAX_COUNT = 0;

    private WakePollManager() {
    }

    public static synchronized WakePollManager get() {
        if (mWakePollManager == null) {
            mWakePollManager = new WakePollManager();
        }
        return mWakePollManager;
    }

    public void setMaxCount(int maxCount) {
        MAX_COUNT = maxCount;
    }

    public void setPoll(boolean isPoll) {
        this.isPoll = isPoll;
    }

    public void postStartPoll() {
        log("postStartPoll");
        XmMqttManager.get().addXmMqttListener(mXmMqttListener);
        // Removing a pending stop means a stop followed by a start within 200 ms leaves the
        // current timer running.
        mHandler.removeCallbacks(mRunnableStop);
        if (!isRunTask) {
            isRunTask = true;
            startPoll(1);
        }
    }

    public void postStopPoll() {
        log("postStopPoll");
        mHandler.postDelayed(mRunnableStop, 200);
    }

    public void startPoll(int flag) {
        try {
            // Cancels any existing timer first, so each startPoll leaves at most one timer.
            stopPoll(1);
            log("startPoll flag:" + flag + " MAX_COUNT:" + MAX_COUNT);
            LogFileManager.get().putMqttLog("Wake_up count:" + MAX_COUNT);
            if (MAX_COUNT == 0) return;
            mTimer = new Timer();
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 50, periodTime);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void stopPoll(int flag) {
        try {
            log("stopPoll " + flag);
            if (mTimerTask != null) mTimerTask.cancel();
            if (mTimer != null) mTimer.cancel();
            mTimerTask = null;
            mTimer = null;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void release() {
        stopPoll(2);
        XmMqttManager.get().removeXmMqttListener(mXmMqttListener);
        clearFlag();
    }

    private XmMqttListener mXmMqttListener = new XmMqttListener("wake poll") {
        @Override
        public void onStatusChange(int status) {
            AppLog.log("onStatusChange " + status + " max:" + MAX_COUNT);
            // On status 1000 with a poll active, the timer is rebuilt, so ticks start again 50 ms
            // later.
            if (status == 1000) {
                if (isRunTask) startPoll(2);
            }
        }
    };


    private Runnable mRunnableStop = new Runnable() {
        @Override
        public void run() {
            isRunTask = false;
            stopPoll(3);
            clearFlag();
        }
    };

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            log("max0:" + MAX_COUNT);
            // setPoll(false) pauses sending without cancelling the timer; ticks keep firing and
            // return here.
            if (!isPoll) return;
            try {
                log("max1:" + MAX_COUNT);
                if (!XmMqttManager.get().isConnected()) return;
                log("max2:" + MAX_COUNT);
                List<DeviceDigest> mList = XmDeviceManager.get().getCameraDigestList();
                if (mList == null || mList.isEmpty()) {
                    log("list=null ");
                    return;
                } else {
                    log("list size:" + mList.size());
                }
                for (DeviceDigest digest : mList) {
                    try {
                        boolean wake;
                        // Config is read and changed under the map lock, which clearFlag also
                        // takes, but the message is sent outside the lock.
                        synchronized (mMap) {
                            putTag(digest.getDevice_sn());
                            wake = checkWake(digest.getDevice_sn());
                        }
                        if (wake) {
                            toWakeDev(digest);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void toWakeDev(DeviceDigest digest) {
        log("toWakeDev:" + digest.getDevice_sn());
        if (!isPoll) return;
        if (XmMqttManager.get().isConnected()) {
            XmMqttManager.get().sendKeepAlive(getXmExpands(digest), 30, 1);
        }
    }

    private XmExpands getXmExpands(DeviceDigest digest) {
        XmExpands xmExpands = new XmExpands();
        // A digest without extended platform data throws here; the try in MyTimerTask catches it
        // for that device only.
        xmExpands.setWakeKey(digest.getDeviceExtend().getPlatform().getWake_key());
        xmExpands.setSn(digest.getDevice_sn());
        xmExpands.setProductId(digest.getProductId());
        return xmExpands;
    }

    /**
     * 限制每台设备最多保活次数
     *
     * @param sn 设备序列号
     * @return 是否需要保活
     */
    private boolean checkWake(String sn) {
        // One fixed serial number is never woken.
        if (sn.equals("LVD01A2210000300")) return false;
        Config config = mMap.get(sn);
        // putTag has just set flag to 1. With MAX_COUNT 3, the first three ticks raise count to 3
        // and send; the fourth finds 3 not below 3 and cancels the whole timer, for all devices.
        if (config.flag == 1) {
            if (config.count < MAX_COUNT) {
                config.count++;
                LogFileManager.get().putMqttLog("保活 count:" + config.count + " max count:" + MAX_COUNT);
                AppLog.log("保活 count:" + config.count + " max count:" + MAX_COUNT);
                return true;
            } else {
                stopPoll(4);
            }
        }
        return false;
    }

    private void putTag(String sn) {
        if (!mMap.containsKey(sn)) {
            mMap.put(sn, new Config());
        }
        toGetDeviceTag(sn);
    }

    private void toGetDeviceTag(String sn) {
        mMap.get(sn).flag = 1;
    }

    private void clearFlag() {
        synchronized (mMap) {
            mMap.clear();
        }
    }

    /**
     * State per serial number: count is how many keep-alives were sent since the map was last
     * cleared.
     */
    private class Config {
        public int flag;
        public int count;
    }

    private void log(String log) {
    }

}
