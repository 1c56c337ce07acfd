package com.xm.ble;

import com.xm.ble.exception.BleException;

/**
 * Progress of one write, which is sent in packets of the split size.
 */
public abstract class BleWriteListener {

    public abstract void onProgress(int current, int total, byte[] justWrite);

    public abstract void onFailure(BleException exception);
}
