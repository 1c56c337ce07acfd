/*
 * Process-wide, switchable collector for BLE and P2P statistics. A BLE round starts with
 * toNewBleStat, gathers FunBeans through addFunBean and is handed to a BleLogTask by
 * toBuildBleLog. The P2P side mirrors this with toNewP2PStat, addP2PFunBean, toP2PUpdateStat,
 * setAggregation and toBuildP2PLog. Both batches live in public fields of the single instance, and
 * whichever method touches a batch first creates it. When isLog is false, every recording and
 * build method returns at once and leaves the batches untouched.
 */
package com.xm.xm_log_lib.sdk_stat;

import com.xm.xm_log_lib.BleLogBuilder;
import com.xm.xm_log_lib.BleLogTask;
import com.xm.xm_log_lib.LogSession;
import com.xm.xm_log_lib.P2pLogBuilder;
import com.xm.xm_log_lib.P2pLogTask;
import com.xm.xm_log_lib.listener.SDKLogCallback;
import com.xm.xm_log_lib.sdk_stat.p2p.SDKP2pInfo;

import java.util.ArrayList;

public class SDKLog {

    /**
     * get() fills this field; because it is public, it can also be read or replaced directly.
     */
    public static SDKLog instance;
    public boolean isLog = true;
    public SDKHttpListener httpListener;
    public SDKMqttListener mqttListener;
    public BleLogBuilder bleStatBatch;
    public P2pLogBuilder p2pStatBatch;


    /**
     * 通过锁 防止多线程模式
     */
    public static synchronized SDKLog get() {
        // The lazy creation sits inside a synchronized static method, so two threads making the
        // first call together cannot build two instances.
        if (instance == null) {
            instance = new SDKLog();
        }
        return instance;
    }


    public void setLog(boolean b) {
        isLog = b;
    }

    public boolean isLog() {
        return isLog;
    }


    /**
     * Delivers a fixed string to the callback when logging is on; a null callback is ignored.
     */
    public void toTest(SDKLogCallback mCallBack) {
        if (!isLog) return;
        if (mCallBack != null)
            mCallBack.onLogData("wwwwww");
    }


    public void setSDKHttpListener(SDKHttpListener httpListener) {
        this.httpListener = httpListener;
    }

    public void setSDKMqttListener(SDKMqttListener mqttListener) {
        this.mqttListener = mqttListener;
    }

    public SDKHttpListener getSDKHttpListener() {
        return httpListener;
    }

    public SDKMqttListener getSDKMqttListener() {
        return mqttListener;
    }


    public void toNewBleStat(String address, String extra, String version_name) {
        if (!isLog) return;
        if (bleStatBatch == null) {
            bleStatBatch = new BleLogBuilder();
        }
        // A fresh LogSession replaces any previous one, but funBeans is not reset, so beans added
        // before this call stay in the batch.
        bleStatBatch.session = new LogSession();
        bleStatBatch.session.startTime = System.currentTimeMillis();
        bleStatBatch.session.address = address;
        bleStatBatch.session.extra = extra;
        bleStatBatch.version = version_name;
    }


    public void addFunBean(FunBean mFunBean) {
        if (!isLog) return;
        if (bleStatBatch == null) {
            bleStatBatch = new BleLogBuilder();
        }
        if (bleStatBatch.funBeans == null) {
            bleStatBatch.funBeans = new ArrayList<>();
        }
        bleStatBatch.funBeans.add(mFunBean);
    }


    public void addP2PFunBean(FunBean mFunBean) {
        if (!isLog) return;
        if (p2pStatBatch == null) {
            p2pStatBatch = new P2pLogBuilder();
        }
        if (p2pStatBatch.funBeans == null) {
            p2pStatBatch.funBeans = new ArrayList<>();
        }
        p2pStatBatch.funBeans.add(mFunBean);
    }


    public void toNewP2PStat(int code, String url, String tag, String extra) {
        if (!isLog) return;
        if (p2pStatBatch == null) {
            p2pStatBatch = new P2pLogBuilder();
        }
        p2pStatBatch.session = new LogSession();
        p2pStatBatch.session.startTime = System.currentTimeMillis();
        // The extra argument is stored as the batch version. The timestamp set below is the base
        // from which toP2PUpdateStat measures duration.
        p2pStatBatch.version = extra;
        p2pStatBatch.session.url = url;
        p2pStatBatch.session.sessionTag = tag;
        p2pStatBatch.session.statusCode = code;
        p2pStatBatch.timestamp = System.currentTimeMillis();
    }


    public void toP2PUpdateStat(String message, int code) {
        if (!isLog) return;
        if (p2pStatBatch == null) {
            p2pStatBatch = new P2pLogBuilder();
        }
        // Before toNewP2PStat there is no session to update.
        if (p2pStatBatch.session == null) {
            return;
        }
        // A negative code stores an empty response and discards the message; for example, code -1
        // leaves response "" and statusCode -1.
        if (code < 0) {
            p2pStatBatch.session.response = "";
        } else {
            p2pStatBatch.session.response = message;
        }
        p2pStatBatch.session.statusCode = code;
        // Duration is measured in milliseconds from the timestamp set by toNewP2PStat; a timestamp
        // of 10000 and an update at 10450 give 450.
        p2pStatBatch.session.duration = System.currentTimeMillis() - p2pStatBatch.timestamp;
    }

    public void toBuildBleLog(String sn) {
        if (!isLog) return;
        // The task receives this instance, whose public fields hold the current batches and
        // listeners.
        BleLogTask mBleLogTask = new BleLogTask(this, sn);
        mBleLogTask.start();
    }

    public void toBuildP2PLog() {
        if (!isLog) return;
        P2pLogTask mP2pLogTask = new P2pLogTask(this);
        mP2pLogTask.start();
    }


    public void setAggregation(SDKP2pInfo video_info, SDKP2pInfo audio_info) {
        if (!isLog) return;
        if (p2pStatBatch == null) {
            p2pStatBatch = new P2pLogBuilder();
        }
        // Stores the passed references and replaces any earlier pair; null values are stored as
        // given.
        p2pStatBatch.videoInfo = video_info;
        p2pStatBatch.audioInfo = audio_info;
    }
}
