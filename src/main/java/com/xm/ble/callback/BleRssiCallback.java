/*
 * Result of one RSSI read: the value, or a BleException.
 */
package com.xm.ble.callback;

import com.xm.ble.exception.BleException;

public abstract class BleRssiCallback {

    public abstract void onRssiSuccess(int rssi);

    public abstract void onRssiFailure(BleException exception);
}
