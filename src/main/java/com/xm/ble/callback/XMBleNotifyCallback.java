package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

public interface XMBleNotifyCallback {

    /**
     * A whole message from the device, reassembled and decrypted.
     */
    void onBleSignalReception(byte[] data);

    void onNotifySuccess();

    void onNotifyFailure(BleException exception);
}
