package com.xm.ble.data;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.util.SparseArray;

/**
 * A device seen in a scan (or made from a BluetoothDevice): its advertised name, MAC, signal and
 * advertising record.
 */
public class BleDevice {
    private final BluetoothDevice device;
    private final String name;
    private final int rssi;
    private final byte[] scanRecord;
    private final SparseArray<byte[]> manufacturerData;
    private String tag;

    public BleDevice(BluetoothDevice device, int rssi, ScanRecord record) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = record == null ? null : record.getBytes();
        this.manufacturerData = record == null ? null : record.getManufacturerSpecificData();
        String advertised = record == null ? null : record.getDeviceName();
        this.name = advertised != null ? advertised : device.getName();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Manufacturer-specific data of the advertisement, keyed by company id.
     */
    public SparseArray<byte[]> getSparseArray() {
        return manufacturerData;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
