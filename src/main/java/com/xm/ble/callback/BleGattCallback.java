/*
 * Abstract hooks a subclass must all implement. Success and disconnect hand over the BluetoothGatt
 * and a status int, and a failure hands over a BleException with its code and description.
 */
package com.xm.ble.callback;

import android.bluetooth.BluetoothGatt;

import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

/**
 * Connection events of one device, delivered on the main thread.
 */
public abstract class BleGattCallback {

    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
