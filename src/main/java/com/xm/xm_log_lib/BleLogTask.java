/*
 * Worker thread that builds the BLE log for deviceId from the shared bleStatBatch and passes it to
 * toCommitLog, but only when an HTTP listener is registered.
 */
package com.xm.xm_log_lib;

import com.xm.xm_log_lib.sdk_stat.SDKLog;

public final class BleLogTask extends Thread {
    public final SDKLog log;
    public final String deviceId;

    public BleLogTask(SDKLog log, String id) {
        this.log = log;
        deviceId = id;
    }

    @Override
    public void run() {
        try {
            if (log.getSDKHttpListener() != null) {
                if (log.bleStatBatch == null) {
                    log.bleStatBatch = new BleLogBuilder();
                }
                String content = log.bleStatBatch.buildBleLog(deviceId);
                log.getSDKHttpListener().toCommitLog(content);
            }
            if (log.bleStatBatch == null) {
                log.bleStatBatch = new BleLogBuilder();
            }
            // The reset runs even without a listener, so recorded function calls are discarded
            // either way; clearing before nulling also empties the list for any other holder of
            // the same reference.
            log.bleStatBatch.json = null;
            if (log.bleStatBatch.funBeans != null) {
                log.bleStatBatch.funBeans.clear();
            }
            log.bleStatBatch.funBeans = null;
        } catch (Exception e) { //多线程特别注意catch
            e.printStackTrace();
        }
    }
}
