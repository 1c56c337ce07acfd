package com.xm.ble.callback;

import com.xm.ble.BleNotifyListener;

/**
 * Indications arrive like notifications: onSuccess once subscribed, then onCharacteristicChanged.
 */
public abstract class BleIndicateCallback extends BleNotifyListener {
}
