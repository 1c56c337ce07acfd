/*
 * Owns one device's BluetoothGatt from connectGatt to close, and keeps its state (disconnected,
 * connecting, connected) on the main-thread handler that every GATT callback is posted to. An
 * attempt runs connectGatt, waits for the connected state, then discovers services; the state
 * becomes connected and onConnectSuccess fires only once discovery succeeds. Each kind of
 * operation (subscribe, write, read, RSSI) has one pending slot and is refused while that slot is
 * taken. All slots share one operate timer, which each new request restarts and which is removed
 * once every slot is empty. Callbacks from a GATT object that is no longer the current one are
 * dropped.
 */
package com.xm.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleReadCallback;
import com.xm.ble.callback.BleRssiCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The GATT connection to one device: connects (retrying, within the connect time limit) and
 * discovers its services, then subscribes, writes in packets, reads. Every GATT callback is
 * handed to the main thread, where all the state of this class lives. An operation that gets no
 * answer within the operate time-out fails.
 */
public class BleDeviceHandle {
    /**
     * Client characteristic configuration descriptor; writing it is what makes the device start or
     * stop sending notifications or indications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds between a failed attempt and the next retry.
     */
    private static final long RETRY_DELAY = 500;

    private final BleConnectionManager manager;
    private final BleDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleGattCallback connectCallback;
    private boolean autoConnect;
    private BluetoothGatt gatt;
    /**
     * Becomes CONNECTING when an attempt starts, CONNECTED only after service discovery, and
     * DISCONNECTED on final failure, release or a reported disconnect. The connect time-out and
     * retries act only while it is CONNECTING.
     */
    private int state = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Passed to onDisConnected to tell a requested disconnect from a dropped link; reset by each
     * connect attempt.
     */
    private boolean activeDisconnect;
    /**
     * Attempts used after the first one; reset to 0 on success.
     */
    private int retries;

    /**
     * One listener per characteristic UUID, kept until stopNotify, clearCallbacks or a disconnect.
     */
    private final Map<UUID, BleNotifyListener> notifyListeners = new HashMap<>();
    /**
     * The subscription waiting for its descriptor write; there is at most one at a time.
     */
    private BleNotifyListener subscribing;
    private BleWriteListener writeListener;
    private BluetoothGattCharacteristic writeCharacteristic;
    private final List<byte[]> packets = new ArrayList<>();
    /**
     * Index into packets of the packet in flight, which is also the number acknowledged so far.
     */
    private int written;
    private BleReadCallback readCallback;
    private BleRssiCallback rssiCallback;

    /**
     * Ends the current attempt through connectFailed, which may retry; it does nothing once the
     * state has left CONNECTING.
     */
    private final Runnable connectTimeout = () -> connectFailed(new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));
    /**
     * One runnable serves all operations, so a single expiry fails every pending operation
     * together.
     */
    private final Runnable operateTimeout = () -> failPending(new BleException(BleException.ERROR_CODE_TIMEOUT, "operation timeout"));

    BleDeviceHandle(BleConnectionManager manager, BleDevice device) {
        this.manager = manager;
        this.device = device;
    }

    BleDevice getDevice() {
        return device;
    }

    BluetoothGatt getGatt() {
        // Hides the GATT while connecting, so find, readRssi and the manager treat a half-made
        // connection as absent.
        return state == BluetoothProfile.STATE_CONNECTED ? gatt : null;
    }

    int getState() {
        return state;
    }

    BluetoothGatt connect(BleGattCallback callback, boolean autoConnect) {
        this.connectCallback = callback;
        this.autoConnect = autoConnect;
        // Set before connectGatt, since connectFailed below acts only while the state is
        // CONNECTING.
        state = BluetoothProfile.STATE_CONNECTING;
        activeDisconnect = false;
        // Heard again on every retry, because retries call connect.
        callback.onStartConnect();
        handler.postDelayed(connectTimeout, manager.connectOverTime);
        BluetoothDevice remote = device.getDevice();
        // Asks for the LE transport where the platform offers it (API 23 and up), so a dual-mode
        // device is not reached over classic Bluetooth.
        gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? remote.connectGatt(manager.context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE)
                : remote.connectGatt(manager.context, autoConnect, gattCallback);
        // A null GATT takes the same failure path as a time-out, retries included.
        if (gatt == null) {
            connectFailed(new BleException(BleException.ERROR_CODE_GATT, "connectGatt failed"));
        }
        return gatt;
    }

    private void connectFailed(BleException exception) {
        // Ignores a second report for the same attempt, such as a time-out after discovery already
        // failed, and anything after release.
        if (state != BluetoothProfile.STATE_CONNECTING) {
            return;
        }
        handler.removeCallbacks(connectTimeout);
        // Each attempt gets a fresh GATT; closing the old one also makes its late callbacks fail
        // the g == gatt checks.
        closeGatt();
        // With reConnectCount 2, the first and second failures schedule retries (retries becomes
        // 1, then 2), and the third reports onConnectFail.
        if (retries < manager.reConnectCount) {
            retries++;
            handler.postDelayed(() -> {
                // A disconnect or release during the delay changes the state, and release also
                // removes this posted retry.
                if (state == BluetoothProfile.STATE_CONNECTING) {
                    connect(connectCallback, autoConnect);
                }
            }, RETRY_DELAY);
            return;
        }
        state = BluetoothProfile.STATE_DISCONNECTED;
        // Removed before onConnectFail, so the callback can connect the same device again with a
        // fresh handle.
        manager.removeHandle(this);
        connectCallback.onConnectFail(device, exception);
    }

    /**
     * Disconnects a connected device (reported by onDisConnected) or abandons a connection attempt.
     */
    void disconnect() {
        activeDisconnect = true;
        // A connected device waits for the link-down callback, which cleans up and reports
        // onDisConnected with activeDisconnect true. Any other state drops the attempt with no
        // callback.
        if (state == BluetoothProfile.STATE_CONNECTED) {
            gatt.disconnect();
        } else {
            release();
        }
    }

    /**
     * Closes the connection without reporting anything.
     */
    void release() {
        // Removes the connect time-out, the operate time-out, any posted retry and any GATT
        // callbacks still queued, so nothing from this connection runs afterwards.
        handler.removeCallbacksAndMessages(null);
        clearCallbacks();
        closeGatt();
        state = BluetoothProfile.STATE_DISCONNECTED;
        manager.removeHandle(this);
    }

    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Drops the listeners without calling them, so pending operations are forgotten, not failed.
     */
    void clearCallbacks() {
        handler.removeCallbacks(operateTimeout);
        notifyListeners.clear();
        subscribing = null;
        writeListener = null;
        readCallback = null;
        rssiCallback = null;
    }

    /**
     * Yields null unless the device is connected and both UUIDs are found; a malformed UUID string
     * makes UUID.fromString throw.
     */
    private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
        BluetoothGatt connected = getGatt();
        BluetoothGattService service = connected == null ? null : connected.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    private void armTimeout() {
        // Restarts the single timer, so it measures from the latest request rather than the oldest
        // one still pending.
        handler.removeCallbacks(operateTimeout);
        handler.postDelayed(operateTimeout, manager.operateTimeout);
    }

    private void settle() {
        // The timer stays while any slot is still waiting.
        if (subscribing == null && writeListener == null && readCallback == null && rssiCallback == null) {
            handler.removeCallbacks(operateTimeout);
        }
    }

    private void failPending(BleException exception) {
        // The slots are cleared before any callback runs, so a callback can start a new operation
        // without being refused as busy.
        BleNotifyListener sub = subscribing;
        BleWriteListener write = writeListener;
        BleReadCallback read = readCallback;
        BleRssiCallback rssi = rssiCallback;
        subscribing = null;
        writeListener = null;
        readCallback = null;
        rssiCallback = null;
        if (sub != null) sub.onFailure(exception);
        if (write != null) write.onFailure(exception);
        if (read != null) read.onReadFailure(exception);
        if (rssi != null) rssi.onRssiFailure(exception);
    }

    /**
     * Enables notifications (or indications) and writes the client configuration descriptor;
     * listener.onSuccess follows its write.
     */
    void startNotify(String serviceUuid, String characteristicUuid, BleNotifyListener listener, boolean indicate) {
        // Checked first, so a second subscription is refused even when it is for another
        // characteristic.
        if (subscribing != null) {
            listener.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "another subscription is in progress"));
            return;
        }
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
        // Turns on local delivery for the characteristic; the device starts sending only after the
        // descriptor write below.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            listener.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic does not support notify"));
            return;
        }
        // Registered before the descriptor write so that a value arriving right after it is
        // delivered; it is removed again if the write fails.
        notifyListeners.put(characteristic.getUuid(), listener);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor == null) {
            // Without a configuration descriptor there is nothing to write, so local enabling
            // counts as success.
            listener.onSuccess();
            return;
        }
        descriptor.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Set before writeDescriptor, because onDescriptorWrite, which answers that write, looks
        // for this slot.
        subscribing = listener;
        if (!gatt.writeDescriptor(descriptor)) {
            subscribing = null;
            notifyListeners.remove(characteristic.getUuid());
            listener.onFailure(new BleException(BleException.ERROR_CODE_GATT, "write descriptor failed"));
            return;
        }
        armTimeout();
    }

    boolean stopNotify(String serviceUuid, String characteristicUuid) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        // Values stop reaching the listener at once, whatever happens to the descriptor write.
        notifyListeners.remove(characteristic.getUuid());
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        // The return value is the result of disabling local delivery.
        return gatt.setCharacteristicNotification(characteristic, false);
    }

    /**
     * Writes data in packets of the split size, one after the other as each is acknowledged.
     */
    void write(String serviceUuid, String characteristicUuid, byte[] data, BleWriteListener listener) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
        // Checked before the busy test, so bad input fails even while another write is in flight.
        if (characteristic == null || data == null || data.length == 0) {
            listener.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "characteristic not found or no data"));
            return;
        }
        if (writeListener != null) {
            listener.onFailure(new BleException(BleException.ERROR_CODE_OTHER, "another write is in progress"));
            return;
        }
        packets.clear();
        // Cuts data into splitWriteNum-sized packets: 45 bytes with 20 gives the ranges 0-20,
        // 20-40 and 40-45.
        for (int i = 0; i < data.length; i += manager.splitWriteNum) {
            packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + manager.splitWriteNum)));
        }
        writeCharacteristic = characteristic;
        writeListener = listener;
        written = 0;
        writeNext();
    }

    private void writeNext() {
        // Only one packet is with the stack at a time; the next one goes out from onWritten after
        // this one's write callback.
        writeCharacteristic.setValue(packets.get(written));
        // A refused packet ends the whole write with onFailure, and no further packets are sent.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            BleWriteListener listener = writeListener;
            writeListener = null;
            settle();
            listener.onFailure(new BleException(BleException.ERROR_CODE_GATT, "write characteristic failed"));
            return;
        }
        armTimeout();
    }

    /**
     * Runs for each packet's acknowledgement; a null listener means the write has already ended by
     * time-out or failure, so a late answer is ignored.
     */
    private void onWritten(int status) {
        BleWriteListener listener = writeListener;
        if (listener == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            writeListener = null;
            settle();
            listener.onFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed, gatt status " + status));
            return;
        }
        // With 3 packets, the first answer makes written 1, sends packet 1, then calls
        // onProgress(1, 3, packet 0). The third answer calls onProgress(3, 3, packet 2), which
        // signals completion.
        written++;
        int total = packets.size();
        byte[] justWrite = packets.get(written - 1);
        if (written == total) {
            writeListener = null;
            settle();
        } else {
            writeNext();
            // writeNext has already reported onFailure when it cleared the listener, so no
            // progress report follows.
            if (writeListener == null) {
                return;
            }
        }
        listener.onProgress(written, total, justWrite);
    }

    void read(String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
        // A read is refused while another is pending; the GATT call is tested last, so a failed
        // check starts nothing.
        if (characteristic == null || readCallback != null || !gatt.readCharacteristic(characteristic)) {
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "read characteristic failed"));
            return;
        }
        readCallback = callback;
        armTimeout();
    }

    void readRssi(BleRssiCallback callback) {
        BluetoothGatt connected = getGatt();
        // Only a connected GATT is used, so a device that is still connecting fails here.
        if (connected == null || rssiCallback != null || !connected.readRemoteRssi()) {
            callback.onRssiFailure(new BleException(BleException.ERROR_CODE_OTHER, "read rssi failed"));
            return;
        }
        rssiCallback = callback;
        armTimeout();
    }

    /**
     * Called off the main thread; each method only copies what it needs and posts to the main
     * handler, where all fields are touched.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> onStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                // Dropped unless it answers the current attempt's GATT while that attempt is still
                // open.
                if (g != gatt || state != BluetoothProfile.STATE_CONNECTING) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    connectFailed(new BleException(BleException.ERROR_CODE_GATT, "service discovery failed, gatt status " + status));
                    return;
                }
                // Success stops the connect time-out and resets the retry count before reporting.
                handler.removeCallbacks(connectTimeout);
                state = BluetoothProfile.STATE_CONNECTED;
                retries = 0;
                connectCallback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Copied here because the characteristic object is reused for later events and may
            // hold newer bytes by the time the posted code runs.
            byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            handler.post(() -> {
                BleNotifyListener listener = notifyListeners.get(characteristic.getUuid());
                if (g == gatt && listener != null) {
                    listener.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                // Answers the pending subscription; a descriptor write that arrives while no
                // subscription is pending is ignored.
                BleNotifyListener listener = subscribing;
                if (g != gatt || listener == null) {
                    return;
                }
                subscribing = null;
                settle();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    listener.onSuccess();
                } else {
                    // A failed descriptor write also undoes the listener registration made in
                    // startNotify.
                    notifyListeners.remove(descriptor.getCharacteristic().getUuid());
                    listener.onFailure(new BleException(BleException.ERROR_CODE_GATT, "write descriptor failed, gatt status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (g == gatt) {
                    onWritten(status);
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Copied before posting for the same reason as in onCharacteristicChanged.
            byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            handler.post(() -> {
                BleReadCallback callback = readCallback;
                if (g != gatt || callback == null) {
                    return;
                }
                readCallback = null;
                settle();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onReadSuccess(value);
                } else {
                    callback.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "read failed, gatt status " + status));
                }
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            handler.post(() -> {
                BleRssiCallback callback = rssiCallback;
                if (g != gatt || callback == null) {
                    return;
                }
                rssiCallback = null;
                settle();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onRssiSuccess(rssi);
                } else {
                    callback.onRssiFailure(new BleException(BleException.ERROR_CODE_GATT, "read rssi failed, gatt status " + status));
                }
            });
        }
    };

    private void onStateChange(BluetoothGatt g, int status, int newState) {
        // Events from a GATT that a failed attempt or release has closed no longer match gatt.
        if (g != gatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            // Discovery starts only from CONNECTING; a repeated connected event on a live link
            // does nothing.
            if (state == BluetoothProfile.STATE_CONNECTING && !g.discoverServices()) {
                connectFailed(new BleException(BleException.ERROR_CODE_GATT, "service discovery failed"));
            }
        } else if (state == BluetoothProfile.STATE_CONNECTING) {
            // Any other event while connecting, such as a drop or a non-success status, counts as
            // a failed attempt and may retry.
            connectFailed(new BleException(BleException.ERROR_CODE_GATT, "connect failed, gatt status " + status));
        } else if (state == BluetoothProfile.STATE_CONNECTED) {
            handler.removeCallbacksAndMessages(null);
            failPending(new BleException(BleException.ERROR_CODE_GATT, "disconnected"));
            clearCallbacks();
            closeGatt();
            state = BluetoothProfile.STATE_DISCONNECTED;
            manager.removeHandle(this);
            connectCallback.onDisConnected(activeDisconnect, device, g, status);
        }
    }
}
