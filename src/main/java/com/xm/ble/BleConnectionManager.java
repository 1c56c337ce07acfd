/*
 * Keeps a map from device MAC to the BleDeviceHandle that owns its GATT connection and routes
 * every per-device call through that handle. A call on a device with no handle fails with a
 * not-connected error, or does nothing when it has no callback. Scanning goes to the BleScanner
 * singleton with the current scan rule, and the rule's autoConnect flag is also given to each new
 * connection. The handles read their time-outs, retry count and split size straight from this
 * object's fields. Each handle removes itself through removeHandle when its connection ends or
 * finally fails, so such a device drops out of the map. init must run before connecting, because
 * the handles pass its application to connectGatt.
 */
package com.xm.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;

import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleIndicateCallback;
import com.xm.ble.callback.BleReadCallback;
import com.xm.ble.callback.BleRssiCallback;
import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;
import com.xm.ble.scan.BleScanRuleConfig;
import com.xm.ble.utils.BleLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The BLE central: scans with the scan rule and keeps one connection (BleDeviceHandle) per device
 * MAC, through which the per-device operations run. Called on the main thread.
 */
public class BleConnectionManager {
    /**
     * Created on first use by getInstance, which is synchronized so two threads can't each create
     * one.
     */
    private static BleConnectionManager instance;

    /** ATT MTU of the connections; a write chunk is mtu - 8 bytes of data plus its 5-byte header. */
    public int mtu = 23;
    /** Serial number the device reported during pairing. */
    public String deviceSn;

    /**
     * Set by init and given to connectGatt on every attempt; isBleSupported returns false while it
     * is null.
     */
    Application context;
    /**
     * Milliseconds each connection attempt, connect plus service discovery, may take before it
     * counts as failed and may be retried.
     */
    long connectOverTime = 10000;
    /**
     * Milliseconds a pending subscription, write packet, read or RSSI read waits for its answer
     * before every pending operation fails.
     */
    int operateTimeout = 5000;
    /**
     * Extra attempts after a failed one: 0 means a single attempt, and 2 means up to three
     * attempts before onConnectFail.
     */
    int reConnectCount = 0;
    /**
     * Bytes of data per written packet; a 45-byte write with 20 goes out as 20, 20 and 5 bytes.
     */
    int splitWriteNum = 20;
    /**
     * Counts every handle in the map, including those still connecting.
     */
    private int maxConnectCount = 7;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig();
    /**
     * Keyed by MAC; insertion order is the order that getAllConnectedDevice, disconnectAll and
     * release walk.
     */
    private final Map<String, BleDeviceHandle> handles = new LinkedHashMap<>();

    public static synchronized BleConnectionManager getInstance() {
        if (instance == null) {
            instance = new BleConnectionManager();
        }
        return instance;
    }

    public void init(Application application) {
        context = application;
    }

    public void setScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /**
     * The scanner keeps the rule it was given, so setScanRule affects the next scan, not the one
     * running.
     */
    public void scan(BleScanCallback callback) {
        BleScanner.getInstance().scan(scanRule, callback);
    }

    /**
     * Connects and discovers the services; the callback hears onStartConnect, then
     * onConnectSuccess or onConnectFail (after the retries), later onDisConnected.
     */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        if (!isBluetoothEnabled()) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth is not enabled"));
            return null;
        }
        // A second connect to the same MAC first closes the earlier connection without callbacks.
        // That handle leaves the map before the limit is checked, so reconnecting a device never
        // trips the limit.
        BleDeviceHandle old = handles.get(bleDevice.getMac());
        if (old != null) {
            old.release();
        }
        // With the default of 7, an eighth device is refused while seven handles, connecting or
        // connected, are in the map.
        if (handles.size() >= maxConnectCount) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "too many connected devices"));
            return null;
        }
        BleDeviceHandle handle = new BleDeviceHandle(this, bleDevice);
        // Put in the map before connecting, because handle.connect can fail at once and take
        // itself out again through removeHandle.
        handles.put(bleDevice.getMac(), handle);
        // Returns null when connectGatt gave no GATT; the callback then hears onConnectFail, or a
        // retry is scheduled.
        return handle.connect(callback, scanRule.isAutoConnect());
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            callback.onConnectFail(null, new BleException(BleException.ERROR_CODE_OTHER, "invalid mac " + mac));
            return null;
        }
        // A device built from a MAC alone has RSSI 0 and no scan record.
        return connect(convertBleDevice(adapter.getRemoteDevice(mac)), callback);
    }

    void removeHandle(BleDeviceHandle handle) {
        String mac = handle.getDevice().getMac();
        // Compared by identity, so a handle that ends after a newer one has taken its MAC leaves
        // the newer one in the map.
        if (handles.get(mac) == handle) {
            handles.remove(mac);
        }
    }

    public void disconnect(BleDevice bleDevice) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        if (handle != null) {
            handle.disconnect();
        }
    }

    public void disconnectAll() {
        // Iterates a copy because a handle that is still connecting releases itself, which removes
        // it from the map during the loop. Connected ones leave later, when their disconnect is
        // reported.
        for (BleDeviceHandle handle : new ArrayList<>(handles.values())) {
            handle.disconnect();
        }
    }

    public boolean isConnected(BleDevice bleDevice) {
        return getConnectState(bleDevice) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * Same test as isConnected(BleDevice), but keyed by the raw MAC string.
     */
    public boolean isConnected(String mac) {
        BleDeviceHandle handle = handles.get(mac);
        return handle != null && handle.getState() == BluetoothProfile.STATE_CONNECTED;
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return new BleDevice(device, 0, null);
    }

    public BleDevice convertBleDevice(ScanResult result) {
        return new BleDevice(result.getDevice(), result.getRssi(), result.getScanRecord());
    }

    public void startNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleNotifyListener listener) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        if (handle == null) {
            listener.onFailure(notConnected());
        } else {
            handle.startNotify(serviceUuid, characteristicUuid, listener, false);
        }
    }

    public boolean stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        return handle != null && handle.stopNotify(serviceUuid, characteristicUuid);
    }

    /**
     * Indications reuse the notify path with the flag set to true, which is why the callback is
     * passed as a BleNotifyListener.
     */
    public void indicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        if (handle == null) {
            callback.onFailure(notConnected());
        } else {
            handle.startNotify(serviceUuid, characteristicUuid, callback, true);
        }
    }

    public boolean stopIndicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        // stopNotify writes the disable value to the same descriptor and turns local delivery off,
        // which serves both kinds of subscription.
        return stopNotify(bleDevice, serviceUuid, characteristicUuid);
    }

    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, byte[] data, BleWriteListener listener) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        if (handle == null) {
            listener.onFailure(notConnected());
        } else {
            handle.write(serviceUuid, characteristicUuid, data, listener);
        }
    }

    public void read(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        if (handle == null) {
            callback.onReadFailure(notConnected());
        } else {
            handle.read(serviceUuid, characteristicUuid, callback);
        }
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        if (handle == null) {
            callback.onRssiFailure(notConnected());
        } else {
            handle.readRssi(callback);
        }
    }

    /**
     * Shared error for per-device calls on a device with no handle, whether it never connected or
     * its connection has ended.
     */
    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_OTHER, "device is not connected");
    }

    public void clearCharacteristicCallback(BleDevice bleDevice) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        if (handle != null) {
            handle.clearCallbacks();
        }
    }

    public void enable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void disable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.disable();
        }
    }

    public void enableLog(boolean enable) {
        BleLog.isPrint = enable;
    }

    /**
     * Skips handles that are still connecting.
     */
    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (BleDeviceHandle handle : handles.values()) {
            if (handle.getState() == BluetoothProfile.STATE_CONNECTED) {
                devices.add(handle.getDevice());
            }
        }
        return devices;
    }

    public BleDeviceHandle getBleDeviceHandle(BleDevice bleDevice) {
        // A null device yields no handle, so per-device calls on null fail as not connected or do
        // nothing.
        return bleDevice == null ? null : handles.get(bleDevice.getMac());
    }

    /**
     * The GATT of a connected device, else null.
     */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        return handle == null ? null : handle.getGatt();
    }

    public List<BluetoothGattService> getBluetoothGattServices(BleDevice bleDevice) {
        BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        // Null while no connection is up, which is distinct from an empty service list.
        return gatt == null ? null : gatt.getServices();
    }

    public int getConnectState(BleDevice bleDevice) {
        BleDeviceHandle handle = getBleDeviceHandle(bleDevice);
        // A device with no handle reads as disconnected.
        return handle == null ? BluetoothProfile.STATE_DISCONNECTED : handle.getState();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isBleSupported() {
        // Needs init first; without it the answer is false whatever the hardware.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean requestConnectionPriority(BleDevice bleDevice, int connectionPriority) {
        BluetoothGatt gatt = getBluetoothGatt(bleDevice);
        // False both when the device isn't connected and when the platform refuses the request.
        return gatt != null && gatt.requestConnectionPriority(connectionPriority);
    }

    public void setConnectOverTime(long time) {
        // Read each time an attempt starts, so a change applies from the next attempt on, retries
        // included.
        connectOverTime = time;
    }

    public void setMaxConnectCount(int count) {
        maxConnectCount = count;
    }

    public void setOperateTimeout(int timeout) {
        operateTimeout = timeout;
    }

    public void setReConnectCount(int count) {
        reConnectCount = count;
    }

    public void setSplitWriteNum(int num) {
        splitWriteNum = num;
    }

    /**
     * Closes every connection without callbacks.
     */
    public void release() {
        // Iterates a copy, since each release removes its handle from the map.
        for (BleDeviceHandle handle : new ArrayList<>(handles.values())) {
            handle.release();
        }
    }
}
