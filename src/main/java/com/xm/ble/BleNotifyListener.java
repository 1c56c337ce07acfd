/*
 * onSuccess or onFailure answers the subscription request; after that, onCharacteristicChanged
 * delivers each value on the main thread.
 */
package com.xm.ble;

import com.xm.ble.exception.BleException;

/**
 * Subscription to a characteristic's notifications.
 */
public abstract class BleNotifyListener {

    public abstract void onSuccess();

    public abstract void onFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
