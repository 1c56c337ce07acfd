/*
 * Starts the peer-to-peer service for the device described by the IotManager's config, and retries
 * when that fails. If a release happened less than 500 ms ago, it first waits half a second. It
 * builds deviceId as product_id/device_name and stores the XP2P start result in retryCount. Any
 * result other than 0, -1011 or -1007 sleeps one second and then, while the attempt count stays at
 * most 3 and the manager is not released, resubmits this same task to the shared pool.
 */
package com.jalvivia.xm_iot_sdk;

import com.tencent.xnet.XP2P;
import com.jalvivia.xm_iot_sdk.bean.IotConfig;

import java.util.concurrent.ThreadPoolExecutor;

public final class ConnectTask implements Runnable {

    public final IotManager iotManager;

    public ConnectTask(IotManager main) {
        iotManager = main;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() - iotManager.releaseTime < 500) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Null fields are swapped for empty strings only when connectState is 1; a null left in
        // place would appear as the text null inside deviceId.
        if (iotManager.connectState == 1) {
            if (iotManager.iotConfig.device_name == null) {
                iotManager.iotConfig.device_name = "";
            }
            if (iotManager.iotConfig.product_id == null) {
                iotManager.iotConfig.product_id = "";
            }
            if (iotManager.iotConfig.xp2p_info == null) {
                iotManager.iotConfig.xp2p_info = "";
            }
        }

        iotManager.deviceId = iotManager.iotConfig.product_id + "/" + iotManager.iotConfig.device_name;

        iotManager.retryCount = XP2P.startServiceWithXp2pInfo(iotManager.deviceId, iotManager.iotConfig.product_id, iotManager.iotConfig.device_name, iotManager.iotConfig.xp2p_info);
        iotManager.log("live_code=" + iotManager.retryCount + " count=" + iotManager.connectState);
        if (iotManager.retryCount == -1007) {  //APP版本号和设备版本号不对齐
            iotManager.log("APP版本号和设备版本号不对齐");
            return;
        }
        if (iotManager.retryCount != 0 && iotManager.retryCount != -1011) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Starting from connectState 1, failures resubmit at counts 2 and 3, so at most three
            // attempts run; a third failure gives count 4 and stops.
            int count = iotManager.connectState + 1;
            IotConfig config = iotManager.iotConfig;
            iotManager.log("startConnect: count=" + count + " release:" + iotManager.released + config.toString());
            if (count <= 3 && !iotManager.released) {
                iotManager.iotConfig = config;
                iotManager.connectState = count;
                // resubmit the connect task to the pool
                ThreadPoolExecutor executor = ThreadPool.executor;
                executor.remove(iotManager.connectTask);
                SdkInitializer.ensureInitialized();
                executor.execute(iotManager.connectTask);
            }
        }

    }
}
