/*
 * Runs a low-latency scan with no platform filters and applies the rule to each result itself,
 * keeping the first BleDevice seen for each MAC, in order. The callback hears onScanStarted, then
 * onLeScan for every accepted result and onScanning for the first one per MAC, and finally
 * onScanFinished with the collected list. Starting a scan first ends any running one, whose
 * callback gets its own onScanFinished. The callback field doubles as the running flag, so results
 * and stop calls after the end do nothing.
 */
package com.xm.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One BLE scan at a time: filters the results by the scan rule and ends at the rule's time-out
 * or on stopScan, reporting the devices found.
 */
public class BleScanner {
    private static BleScanner instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BleDevice> found = new LinkedHashMap<>();
    private BleScanRuleConfig rule;
    private BleScanCallback callback;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResult(result);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed scan still ends with onScanFinished, listing whatever was found so far.
            stopScan();
        }
    };

    private final Runnable timeout = this::stopScan;

    public static synchronized BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    void scan(BleScanRuleConfig rule, BleScanCallback callback) {
        stopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A missing or disabled adapter, or one without an LE scanner, reports
        // onScanStarted(false) and nothing else.
        BluetoothLeScanner leScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            callback.onScanStarted(false);
            return;
        }
        this.rule = rule;
        this.callback = callback;
        scanner = leScanner;
        found.clear();
        callback.onScanStarted(true);
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        // A time-out of 0 or less leaves the scan running until stopScan.
        if (rule.getScanTimeOut() > 0) {
            handler.postDelayed(timeout, rule.getScanTimeOut());
        }
    }

    /**
     * Ends the running scan, if any, with onScanFinished.
     */
    public void stopScan() {
        if (callback == null) {
            return;
        }
        handler.removeCallbacks(timeout);
        BleScanCallback finished = callback;
        // Cleared before stopping, so late results and a repeated stopScan see no scan running.
        callback = null;
        try {
            scanner.stopScan(scanCallback);
        } catch (IllegalStateException e) {
            // Bluetooth was turned off during the scan, which has ended anyway.
        }
        finished.onScanFinished(new ArrayList<>(found.values()));
    }

    private void onResult(ScanResult result) {
        if (callback == null) {
            return;
        }
        BleDevice device = BleConnectionManager.getInstance().convertBleDevice(result);
        if (!rule.accept(device.getName(), device.getMac(), result.getScanRecord())) {
            return;
        }
        callback.onLeScan(device);
        if (!found.containsKey(device.getMac())) {
            found.put(device.getMac(), device);
            callback.onScanning(device);
        }
    }
}
