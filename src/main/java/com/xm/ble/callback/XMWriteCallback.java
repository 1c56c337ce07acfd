package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

public interface XMWriteCallback {

    /**
     * Packet current of total has been written.
     */
    void onWriteSuccess(int current, int total);

    void onWriteFailure(BleException exception);
}
