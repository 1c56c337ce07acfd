package com.xm.ble;

import com.xm.xm_log_lib.sdk_stat.FunBean;
import com.xm.xm_log_lib.sdk_stat.SDKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * BLE statistics: each pairing session, command sent and message received becomes a record in
 * SDKLog's BLE batch, which is sent when the device reports its bind result (1001).
 */
public class ReportLogger {
    private static ReportLogger instance;
    /** The last record of each command still waiting for its outcome. */
    private final Map<Integer, FunBean> sent = new HashMap<>();

    public static synchronized ReportLogger getInstance() {
        if (instance == null) {
            instance = new ReportLogger();
        }
        return instance;
    }

    public boolean isEnabled() {
        return SDKLog.get().isLog();
    }

    /**
     * Starts a session with the device.
     */
    public void report(String devName, String mac, String sdkVersion) {
        sent.clear();
        SDKLog.get().toNewBleStat(mac, devName, sdkVersion);
    }

    /**
     * A command sent; content is null when there was no device or characteristic to send it to.
     */
    public void report(int cmd, String content) {
        FunBean bean = new FunBean();
        bean.setControl(cmd);
        bean.setRequest(true);
        bean.setSend_body(content);
        bean.setSend_status(content != null ? 1 : 0);
        bean.setStart_time(System.currentTimeMillis());
        sent.put(cmd, bean);
        SDKLog.get().addFunBean(bean);
    }

    /**
     * The outcome of a command: its write failed, or the device answered with the same cmd (or
     * sent a message of its own).
     */
    public void report(int cmd, String msg, String result) {
        long now = System.currentTimeMillis();
        FunBean bean = sent.remove(cmd);
        if (bean == null) {
            bean = new FunBean();
            bean.setControl(cmd);
            bean.setStart_time(now);
            SDKLog.get().addFunBean(bean);
        }
        bean.setReceive_body(msg);
        bean.setReceive_status("succeed".equals(result) ? 1 : 0);
        bean.setDescribe(result);
        bean.setEnd_time(now);
        if (cmd == 1001) {
            SDKLog.get().toBuildBleLog(BleConnectionManager.getInstance().deviceSn);
        }
    }
}
