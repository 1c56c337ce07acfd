/*
 * Result of one read: the raw bytes, or a BleException.
 */
package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
