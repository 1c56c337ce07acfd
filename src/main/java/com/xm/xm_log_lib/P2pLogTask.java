/*
 * Worker thread that builds a P2P log from the shared p2pStatBatch and commits it through the HTTP
 * listener, doing nothing when none is registered; the batch's funBeans and info objects are not
 * reset afterwards.
 */
package com.xm.xm_log_lib;

import com.xm.xm_log_lib.sdk_stat.SDKLog;

public final class P2pLogTask extends Thread {

    public final SDKLog log;

    public P2pLogTask(SDKLog log) {
        this.log = log;
    }

    @Override
    public void run() {
        try {
            if (log.getSDKHttpListener() == null) {
                return;
            }
            if (log.p2pStatBatch == null) {
                log.p2pStatBatch = new P2pLogBuilder();
            }
            String content = log.p2pStatBatch.buildP2pLog();
            log.getSDKHttpListener().toCommitLog(content);
        } catch (Exception e) { //多线程特别注意catch
            e.printStackTrace();
        }
    }
}
