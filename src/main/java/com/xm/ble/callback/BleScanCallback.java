package com.xm.ble.callback;

import com.xm.ble.data.BleDevice;

import java.util.List;

/**
 * Scan events: onLeScan for every advertisement that passes the scan rule, onScanning once a
 * device per scan, onScanFinished with those devices when the scan times out or is stopped.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public void onLeScan(BleDevice bleDevice) {
    }

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
