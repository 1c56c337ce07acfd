package com.xm.ble.callback;

import com.xm.ble.bean.BleData;

/**
 * Receives the device's messages parsed into BleData; the raw bytes are ignored.
 */
public abstract class XMBlePackageNotifyCallback implements XMBleNotifyCallback {

    @Override
    public void onBleSignalReception(byte[] data) {
    }

    public abstract void onBleSignalReception(BleData bleData);
}
