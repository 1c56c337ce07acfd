package com.xm.ble.utils;

/**
 * Switch for the BLE library's logcat output.
 */
public class BleLog {
    public static boolean isPrint = false;
}
