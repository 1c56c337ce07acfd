/*
 * Runs a Wi-Fi provisioning conversation with one BLE peripheral over a write/notify
 * characteristic pair, on top of BleConnectionManager. After connecting, startService finds the
 * service and characteristic pair for a device type, and notify subscribes bleNotifyListener. That
 * subscription sends a cmd 6 probe carrying a random code; the device's cmd 6 reply turns on AES
 * for both directions, or a 5-second timeout lets the session go on unencrypted. Outgoing commands
 * become JSON, are encrypted when a key exists, and are split into headered chunks sent one at a
 * time per service. Incoming chunks are rebuilt, decrypted, parsed into BleData and passed to the
 * caller's callback.
 */
package com.xm.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.xm.ble.bean.BleData;
import com.xm.ble.bean.ConfigWifiBean;
import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleIndicateCallback;
import com.xm.ble.callback.BleReadCallback;
import com.xm.ble.callback.BleRssiCallback;
import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.callback.XMBleNotifyCallback;
import com.xm.ble.callback.XMBlePackageNotifyCallback;
import com.xm.ble.callback.XMWriteCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;
import com.xm.ble.scan.BleScanRuleConfig;
import com.xm.ble.utils.BleLog;
import com.xm.ble.utils.HexUtil;
import com.xm.xm_log_lib.LogFileManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; init must run before any method that calls bleManager, or those calls
 * throw NullPointerException.
 */
public class XMBleManager {
    /**
     * Set only by init; most pass-through methods dereference it without a null check.
     */
    private BleConnectionManager bleManager;
    private static XMBleManager instance;

    /**
     * Device chosen by connectService and cleared by stopService; every command and notify call
     * goes through it.
     */
    private BleDevice currentDevice;
    /**
     * Found by prefix match in findCharacteristics; sendCommand and writeCustomBuffer send nothing
     * while it is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattService service;
    /**
     * Posts to the main looper, so the delayed notify, service lookup and probe timeout tasks all
     * run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Picks WRITE_TYPE_DEFAULT when true and WRITE_TYPE_NO_RESPONSE when false, applied to the
     * write characteristic before each send.
     */
    private boolean writeResponseEnabled = false;
    /**
     * In each pair, index 0 is the prefix of the write characteristic UUID and index 1 the prefix
     * of the notify characteristic UUID; connectService picks a pair by service type.
     */
    private final String[] uuidPairsType1 = {"0000feca", "0000fec9"};
    private final String[] uuidPairsType2 = {"0000fec7", "0000fec8"};
    private final String[] uuidPairsType3 = {"0000fea8", "0000fea7"};
    private final String[] uuidPairsDefault = {"0000feca", "0000fec8"};
    private final String[] uuidPairsType360 = {"36000002", "36000003"};
    private final String[] uuidPairsType21 = {"00002b10", "00002b11"};
    /**
     * When true, each outgoing chunk gets the 5-byte header built in ChunkedWriteTask.run; when
     * false, raw slices go out. Incoming frames are parsed as headered either way.
     */
    boolean packEnabled = true;
    private GattCallbackProxy connectCallbackProxy = new GattCallbackProxy();
    private boolean testMode = false;
    private boolean productionTest;
    /**
     * Set by the delayed task in notify; every path of bleNotifyListener returns early while it is
     * null.
     */
    private XMBleNotifyCallback notifyCallback;
    private Gson gson;
    private boolean encrypted;
    /**
     * Constant middle part of the AES key string built in dispatchNotifyData: code + tag + device
     * name + device random.
     */
    private static String tag = "examplevendor";
    /**
     * Receives notify events for the subscribed characteristic, rebuilds multi-frame messages,
     * decrypts them and hands the results on.
     */
    private BleNotifyListener bleNotifyListener = new BleNotifyListener() {

        // Collects frame bodies of one message; it is reset on frame 1 and on a notify failure, so
        // a lost frame cannot carry over into the next message.
        PacketAssembler assembler = new PacketAssembler();
        @Override
        public void onFailure(BleException exception) {
            if (notifyCallback == null) return;
            notifyCallback.onNotifyFailure(exception);
            // Clearing after the failure callback drops any half-built message.
            assembler.reset();
        }

        @Override
        public void onSuccess() {
            if (notifyCallback == null) return;

            // Marks the caller as not yet told of notify success; setScanEach(true) later sets it,
            // from either the probe reply or the timeout.
            scanEachEnabled = false;
            // In test mode no probe is sent, so the timeout below is the only path that reports
            // notify success.
            if (!testMode)
                sendProbeAES(new XMWriteCallback() {
                    @Override
                    public void onWriteFailure(BleException e) {
                        log("探索加密 error：" + e.getDescription());
                    }

                    @Override
                    public void onWriteSuccess(int cruPage, int totalPage) {
                        log("探索加密：cruPage：" + cruPage + " totalPage：" + totalPage);
                    }
                });

            // If the device does not answer the probe within 5000 ms, probeTimeoutTask reports
            // success with aes still null. setAES cancels this task when the reply arrives first.
            handler.postDelayed(probeTimeoutTask, 5000);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            if (notifyCallback == null) return;
            // Frames shorter than the 5-byte header go to the else branch and fail with code 102.
            if (data != null && data.length >= 5) {
                try {
                    // Production test mode hands every raw frame to the caller as-is, skipping
                    // assembly, decryption and JSON parsing.
                    if (productionTest) {
                        notifyCallback.onBleSignalReception(data);
                        return;
                    }

                    // Header layout as read here: byte 2 is the total frame count, byte 3 this
                    // frame's 1-based index, byte 4 the body length (0 to 255 via & 0xff). Bytes 0
                    // and 1 are not checked.
                    byte[] header = new byte[5];
                    System.arraycopy(data, 0, header, 0, 5);
                    log(" total:" + header[2] + " cur:" + header[3] + "" + " size:" + data.length + " len" + (header[4] & 0xff));

                    // A length byte larger than the bytes that follow makes arraycopy throw; the
                    // catch below swallows it and the frame is dropped.
                    byte[] body = new byte[header[4] & 0xff];
                    System.arraycopy(data, 5, body, 0, body.length);


                    // Frame index 1 begins a new message, so leftovers from an unfinished earlier
                    // one are discarded.
                    if (header[3] == 1) {
                        assembler.reset();
                    }
                    assembler.append(body);
                    // The message is complete when index equals total. For example, frames (3,1),
                    // (3,2), (3,3) deliver once, after the third.
                    if (header[2] == header[3]) {
                        //获取的数据
                        byte[] innerArray = assembler.assemble(assembler.size(),true);


                        //解密
                        if (aes != null) {

                            // When aes is set, the whole reassembled message is decrypted once,
                            // not frame by frame.
                            log("解密前:" + HexUtil.encodeHexStr(innerArray));
                            innerArray = aes.decrypt(innerArray);
                            log("解密后:" + HexUtil.encodeHexStr(innerArray));
                        }

                        // The caller first gets the byte-level message, then dispatchNotifyData
                        // parses it as JSON.
                        notifyCallback.onBleSignalReception(innerArray);

                        dispatchNotifyData(notifyCallback, innerArray);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Anonymous subclass with an empty body, built only to pass code 102.
                notifyCallback.onNotifyFailure(new BleException(102, "data error") {
                });
            }
        }
    };
    /**
     * Maps a service UUID string to its running ChunkedWriteTask. Only one write per service may
     * be in flight; registerWrite rejects a second and cancelWrite frees the slot.
     */
    Map pendingWrites = new HashMap<>();
    private String cmdKey = "cmd";
    /**
     * -1 means not yet checked, 1 means the file logging class is present and working, 0 means
     * absent or failed; once 0 it stays 0.
     */
    int logFileState = -1;
    /**
     * Four random characters made on connect(BleDevice), sent in the probe and used as the first
     * part of the AES key.
     */
    private String code;
    /**
     * Null means plaintext in both directions; writeData and the notify listener look only at this
     * field to decide on encryption.
     */
    private AesCipher aes;

    /**
     * Returns 1 when the task is queued and -1 when the service already has a write pending or
     * callback is null. Encryption happens only when aes is set; the encrypted argument is merely
     * stored in the field.
     */
    protected int writeData(boolean encrypted, BleDevice bleDevice, String serviceUUID, String characteristicUUID, byte[] values, XMWriteCallback callback) {
        this.encrypted = encrypted;
        // Without aes, copy is the caller's own array, so the chunks are sliced straight from it.
        byte[] copy = values;
        if (aes != null) {
            log("加密数据 len:" + copy.length + " w:" + characteristicUUID);
            copy = aes.encrypt(copy);
        } else {
            log("不加密数据 len:" + copy.length + " w:" + characteristicUUID);
        }


        // The last argument is accepted but not stored by the constructor.
        ChunkedWriteTask task = new ChunkedWriteTask(bleDevice, serviceUUID, characteristicUUID, callback, copy, 2);


        // On a busy service the callback hears the uuid-busy failure from registerWrite and then
        // the channel-busy failure below.
        if (registerWrite(serviceUUID, task, callback)) {
            WriteQueue.enqueue(task);
            return 1;
        } else {
            if (callback != null) {
                callback.onWriteFailure(new BleException(-1, "Message channel is busy"));
                log("消息发送频繁");
            }
            return -1;
        }
    }

    /**
     * Forwards every connection event to delegate when one is set and ignores events while it is
     * null.
     */
    private class GattCallbackProxy extends BleGattCallback {
        BleGattCallback delegate;

        @Override
        public void onStartConnect() {
            if (delegate != null)
                delegate.onStartConnect();
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            if (delegate != null)
                delegate.onConnectFail(bleDevice, exception);
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            if (delegate != null)
                delegate.onConnectSuccess(bleDevice, gatt, status);
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            if (delegate != null)
                delegate.onDisConnected(isActiveDisConnected, bleDevice, gatt, status);
        }
    }


    /**
     * Slices one payload into headered chunks and writes them one after another, sending the next
     * only when the previous reports completion through chunkCallback.
     */
    private class ChunkedWriteTask implements Runnable {
        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * Checked before each chunk; setting it stops later chunks but does not abort a write
         * already sent.
         */
        boolean cancelled;

        List chunks = new ArrayList<>();
        byte[] data;
        XMWriteCallback writeCallback;
        String serviceUuid;
        String characteristicUuid;
        BleDevice device;
        private int chunkCount;
        private int currentIndex;

        /**
         * Records index before writing so onProgress can tell which chunk just finished and which
         * comes next.
         */
        private void writeChunk(final int index) {
            if (cancelled) return;

            currentIndex = index;
            bleManager.write(device,
                    serviceUuid,
                    characteristicUuid,
                    ((byte[]) chunks.get(index)), chunkCallback);

            log("----->>>write:" + serviceUuid + " " + characteristicUuid + "--len:" + ((byte[]) chunks.get(index)).length);
        }

        /**
         * The type argument is ignored; chunking is deferred to run so that it uses the mtu
         * current at execution time.
         */
        public ChunkedWriteTask(BleDevice bleDevice, String serviceUUID, String characteristicUUID, XMWriteCallback callback, byte[] values, int type) {
            this.device = bleDevice;
            this.serviceUuid = serviceUUID;
            this.characteristicUuid = characteristicUUID;
            this.writeCallback = callback;
            this.data = values;
        }

        /**
         * Builds a flag byte: base 1 or 2, anything else becomes 3, plus 4 for a request and plus
         * 8 when encrypted. For example, (2, true, true) gives 2+4+8 = 14; run always uses (1,
         * false, false), which gives 1.
         */
        private byte buildHeader(int devType, boolean isRequest, boolean encrypted) {
            if (devType != 1 && devType != 2) {
                devType = 3;
            }
            if (isRequest) {
                devType += 4;
            }
            if (encrypted) {
                devType += 8;
            }
            return (byte) devType;
        }

        /**
         * Drives the chunk chain: a finished chunk triggers the next, and a failure cancels the
         * whole task.
         */
        public BleWriteListener chunkCallback = new BleWriteListener() {

            @Override
            public void onFailure(BleException exception) {
                log("onWriteFailure:" + exception.toString());
                // Cancels before freeing the service slot so no further chunk is written, then
                // reports the failure once.
                setCancelled(true);
                cancelWrite(serviceUuid);
                writeCallback.onWriteFailure(exception);
            }

            @Override
            public void onProgress(int current, int total, byte[] realPacket) {
                log("current:" + current + " total:" + total);
                // Only a write whose progress reaches its total counts as finished; partial
                // progress is just logged.
                if (current == total) {
                    int written = currentIndex + 1;
                    if (currentIndex < chunkCount - 1) {
                        int index = currentIndex + 1;
                        writeChunk(index);
                    } else {
                        // After the last chunk the service slot is freed, so the next command for
                        // this service can be registered.
                        cancelWrite(serviceUuid);
                    }

                    // Reported once per chunk. For 3 chunks the caller sees (1,3), (2,3), (3,3);
                    // the last one means the whole payload went out.
                    writeCallback.onWriteSuccess(written, chunkCount);
                }
            }
        };

        @Override
        public void run() {
            // Payload per chunk is mtu minus the 5-byte header minus 3 more bytes. With mtu 23
            // that leaves 15; mtu must exceed 8 or the division below fails.
            int mtu = bleManager.mtu - 5 - 3;
            int total = data.length;
            // Ceiling division: 40 bytes at 15 per chunk gives 40/15 = 2 plus 1 for the remainder
            // of 10, so chunks of 15, 15 and 10.
            chunkCount = total / mtu;
            if (data.length % mtu != 0) {
                chunkCount += 1;
            }

            for (int i = 0; i < chunkCount; i++) {
                int writeSize = mtu;
                if (i == chunkCount - 1) {
                    writeSize = total - i * mtu;
                }

                // With packing on, the 40-byte example makes frames of 20, 20 and 15 bytes.
                byte[] current = new byte[writeSize + (packEnabled ? 5 : 0)];
                if (packEnabled) {
                    // Header: byte 0 is 'a' + index, byte 1 the flag byte, byte 2 the chunk count,
                    // byte 3 the 1-based index, byte 4 the body length. Bytes 2 to 4 are cast to
                    // byte, so values above 255 wrap.
                    current[0] = (byte) ('a' + i);
                    current[1] = buildHeader(1, false, false);
                    current[2] = (byte) chunkCount;
                    current[3] = (byte) (i + 1);
                    current[4] = (byte) writeSize;
                }
                // The source offset is always i * mtu, so the last chunk takes the remainder.
                System.arraycopy(data, i * mtu, current, packEnabled ? 5 : 0, writeSize);
                chunks.add(current);
            }

            // Empty data yields zero chunks; the slot is freed and the caller gets a 102 failure,
            // with no write sent.
            if (chunkCount == 0) {
                cancelWrite(serviceUuid);
                writeCallback.onWriteFailure(new BleException(102, "data is empty") {
                });
                return;
            }
            writeChunk(0);

        }
    }

    private XMBleManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create one instance.
     */
    public static synchronized XMBleManager getInstance() {
        if (instance == null) {
            instance = new XMBleManager();
        }
        return instance;
    }

    public void cancelScan() {
        BleScanner.getInstance().stopScan();
    }

    /**
     * Sends command 2 with no payload; like every sendCommand wrapper it returns 0 when no device
     * or write characteristic is set.
     */
    public int closeWifi(XMWriteCallback callback) {
        return sendCommand(null, 2, currentDevice, writeCharacteristic, callback);
    }

    public void disconnect(BleDevice bleDevice) {
        if (bleManager != null) {
            bleManager.disconnect(bleDevice);
        }
        log("disconnect:");

    }

    /**
     * 连接指定蓝牙设备
     */
    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback callback) {
        // A new random code per connection, and aes is cleared, so a new session starts in
        // plaintext until the probe reply sets a key.
        code = generateRandomKey();
        getInstance().setAES(null, 0);
        log("start connect");
        return bleManager.connect(bleDevice, callback);
    }

    /**
     * 通过mac地址连接蓝牙设备
     */
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        // Unlike the BleDevice overload, this leaves code and aes as they were.
        log("connect:" + mac);
        return bleManager.connect(mac, callback);
    }

    /**
     * 转换为BleDevice
     */
    public BleDevice convertBleDevice(BluetoothDevice device) {
        return bleManager.convertBleDevice(device);
    }

    /**
     * 将扫描结果转换为BleDevice
     */
    public BleDevice convertBleDevice(ScanResult result) {
        return bleManager.convertBleDevice(result);
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleManager.isConnected(bleDevice);
    }

    /**
     * 是否连接蓝牙外设
     */
    public boolean isConnected(String mac) {
        return bleManager.isConnected(mac);
    }

    /**
     * 停止监听外设notify或indicate操作
     */
    public void stopNotify() {
        log("stopNotify");
        // Skipped when startService has not set up a device and notify characteristic.
        if (currentDevice != null && notifyCharacteristic != null) {
            getInstance().stopNotify(currentDevice,
                    notifyCharacteristic.getService().getUuid().toString(),
                    notifyCharacteristic.getUuid().toString());
        }
    }

    public boolean stopNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        log("stopNotify:" + bleDevice.getName());
        return bleManager.stopNotify(bleDevice, serviceUuid, characteristicUuid);
    }

    /**
     * Cancels every pending chunked write, removes each from WriteQueue and empties pendingWrites,
     * so all services are free for new writes.
     */
    public void cancelWriter() {
        try {
            if (pendingWrites.isEmpty()) {
                return;
            }

            Iterator iterator = pendingWrites.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ChunkedWriteTask> entry = (Map.Entry<String, ChunkedWriteTask>) iterator.next();
                // Marks the task before removing it, so a task already running sends no further
                // chunks.
                entry.getValue().setCancelled(true);
                WriteQueue.remove(entry.getValue());
            }

            pendingWrites.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 移除蓝牙外设指定特征的回调
     */
    public void clearCharacterCallback(BleDevice bleDevice) {
        bleManager.clearCharacteristicCallback(bleDevice);
    }

    /**
     * 关闭蓝牙
     */
    public void disableBluetooth() {
        bleManager.disable();
    }

    /**
     * 断开所有蓝牙连接
     */
    @Deprecated
    public void disconnectAllDevice() {
        // Calls stopService before disconnecting so notify and pending writes are torn down first;
        // exceptions are swallowed.
        log("disconnectAllDevice:");
        try {
            stopService();
            if (bleManager != null) {
                bleManager.disconnectAll();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 开启蓝牙
     */
    public void enableBluetooth() {
        bleManager.enable();
    }

    /**
     * 是否开启debug log信息
     */
    public XMBleManager enableLog(boolean isEnable) {
        bleManager.enableLog(isEnable);
        return this;
    }

    /**
     * 获取正在连接的设备
     */
    public List<BleDevice> getAllConnectedDevice() {
        return bleManager.getAllConnectedDevice();
    }

    /**
     * 根据蓝牙对象，获取该蓝牙对应的连接管理器，来进行连接和发送数据等
     */
    public BleDeviceHandle getBleBluetooth(BleDevice bleDevice) {
        return bleManager.getBleDeviceHandle(bleDevice);
    }

    /**
     * 获取该蓝牙外设的BluetoothGatt
     */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        return bleManager.getBluetoothGatt(bleDevice);
    }

    /**
     * 获取该蓝牙外设上的服务列表
     */
    public List<BluetoothGattService> getBluetoothGattServices(BleDevice bleDevice) {
        return bleManager.getBluetoothGattServices(bleDevice);
    }

    public String getCode() {
        return code;
    }

    /**
     * 获取当前设备的连接状态
     */
    public int getConnectState(BleDevice bleDevice) {
        return bleManager.getConnectState(bleDevice);
    }

    public BleDevice getCurrentDevice() {
        return currentDevice;
    }

    public String getSDKVersion() {
        return "V1.3.0-20240113";
    }

    /**
     * Command 0 with no payload.
     */
    public int getVersion(XMWriteCallback callback) {
        return sendCommand(null, 0, currentDevice, writeCharacteristic, callback);
    }

    /**
     * Reads the scan record as a length-prefixed list: it skips the first structure of dataLen
     * bytes and emits the next structure's bytes in hex without zero padding, joined by colons.
     * For {2,1,6,3,0x12,0xAB,0x05} it returns "12:ab:5". A null device gives "".
     */
    public String getWiFiMac(BleDevice device) {

        if (device != null) {
            byte[] device_byte = device.getScanRecord();
            StringBuffer device_sb = new StringBuffer();
            if (device_byte != null) {
                byte dataLen = device_byte[0];
                // The byte right after the first structure is the length of the second one,
                // despite the variable name.
                byte type = device_byte[dataLen + 1];//下一段数据的长度
                for (int i = dataLen + 2; i < dataLen + type + 2; i++) {
                    // A byte of -1 is 0xff; those bytes are left out of the output.
                    if (device_byte[i] != -1) {//跳过0xff字节
                        device_sb.append((device_sb.length()) == 0 ? Integer.toHexString(device_byte[i] & 0xff) : ":" + Integer.toHexString(device_byte[i] & 0xff));
                    }
                }
            }
            return device_sb.toString();
        }

        return "";
    }


    /**
     * Command 5 with no payload.
     */
    public int getWifiState(XMWriteCallback callback) {
        return sendCommand(null, 5, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 监听外设指定characteristic的indicate
     */
    public void indicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleIndicateCallback callback) {
        bleManager.indicate(bleDevice, serviceUuid, characteristicUuid, callback);
    }

    /**
     * 初始化蓝牙设备
     */
    public void init(Application application) {
        // Must run before any other call that uses bleManager.
        bleManager = BleConnectionManager.getInstance();
        bleManager.init(application);
        log("init");
    }


    /**
     * 设置扫描规则
     */
    public void initScanRule(BleScanRuleConfig scanRuleConfig) {
        bleManager.setScanRule(scanRuleConfig);
    }

    public boolean isAes() {
        return aes != null;
    }

    /**
     * 手机蓝牙是否打开
     */
    public boolean isBlueEnable() {
        return bleManager.isBluetoothEnabled();
    }

    /**
     * 手机是否支持BLE
     */
    public boolean isSupportBle() {
        return bleManager.isBleSupported();
    }

    /**
     * log日志打印
     */
    public void log(String msg) {
        if (BleLog.isPrint) {
            Log.e("XM-Ble", msg);
        }

        // The class is looked up once on the first log call and the result is cached in
        // logFileState.
        if (logFileState == -1) {
            try {
                Class.forName("com.xm.xm_log_lib.LogFileManager");
                logFileState = 1;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                logFileState = 0;
            }
        }


        try {
            if (logFileState == 1)
                LogFileManager.get().putBleLog(msg);
        } catch (Exception e) {
            // Any failure while writing the log file turns file logging off for the rest of the
            // process.
            logFileState = 0;
            e.printStackTrace();
        }

    }

    /**
     * 监听蓝牙外设上指定的characteristic
     */
    public void notify(final XMBleNotifyCallback callback) {
        log("notify1 callback=null:" + (callback == null));
        // Waits 200 ms, which gives the 200 ms delay in startService a chance to finish first when
        // both are called together; the device and characteristic are read when the task runs, not
        // when notify is called.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentDevice == null || notifyCharacteristic == null) {
                    callback.onNotifyFailure(new BleException(0, "bleDevice==null"));
                    return;
                }
                log("notify2 callback=null:" + (callback == null));
                // Set only after the null check, so the listener never runs with a callback whose
                // subscription failed here.
                notifyCallback = callback;
                bleManager.startNotify(currentDevice,
                        notifyCharacteristic.getService().getUuid().toString(),
                        notifyCharacteristic.getUuid().toString(),
                        bleNotifyListener);
            }
        }, 200);

    }

    /**
     * 读取外设指定characteristic的值
     */
    public void read(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleReadCallback callback) {
        bleManager.read(bleDevice, serviceUuid, characteristicUuid, callback);
    }

    /**
     * 读取蓝牙外设的信号值
     */
    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        bleManager.readRssi(bleDevice, callback);
    }

    /**
     * 释放BleBluetooth中所有对象
     */
    public void release() {
        log("release:");
        try {
            disconnectAllDevice();
            if (bleManager != null) {
                bleManager.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求指定的连接优先级
     */
    public boolean requestConnectionPriority(BleDevice bleDevice, int connectionPriority) {
        return bleManager.requestConnectionPriority(bleDevice, connectionPriority);
    }

    /**
     * 扫描所有蓝牙设备
     */
    public void scan(BleScanCallback callback) {
        bleManager.scan(callback);
        log("start scan ");
    }

    /**
     * 探索设备网络
     */
    public int scanWifiList(XMWriteCallback callback) {
        // Command 3 with no payload.
        return sendCommand(null, 3, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 发送结束绑定
     */
    public int sendEndBinding(XMWriteCallback callback) {
        // Command 7 with no payload.
        return sendCommand(null, 7, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 探索设备加密
     */
    public int sendProbeAES(XMWriteCallback callback) {
        // Payload {"random": code}; the device's cmd 6 reply is what dispatchNotifyData turns into
        // the AES key.
        JSONObject object = new JSONObject();
        try {
            object.put("random", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (currentDevice != null) {
            if (bleManager != null) {
                // Cleared so a serial number from an earlier device is not reused;
                // dispatchNotifyData sets it again from a 1002 or 1003 reply.
                bleManager.deviceSn = null;
            }
            String wiFiMac = getWiFiMac(currentDevice);
            String devName = currentDevice.getName();
            ReportLogger.getInstance().report(devName, wiFiMac, getSDKVersion());
        }
        // Sent as plaintext unless aes is already set, since writeData encrypts only when a key
        // exists.
        return sendCommand(object, 6, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 配网时一键连接wifi
     */
    public int configWiFi(ConfigWifiBean configWifiBean, XMWriteCallback callback) {
        // Command 1. ssid and pwd are always sent; the optional fields are added only when
        // non-empty, and code only when non-zero.
        JSONObject object = new JSONObject();
        try {
            object.put("ssid", configWifiBean.getSsid());
            object.put("pwd", configWifiBean.getPwd());
            if (!TextUtils.isEmpty(configWifiBean.getIp())) {
                object.put("ip", configWifiBean.getIp());
            }
            if (!TextUtils.isEmpty(configWifiBean.getToken())) {
                object.put("token", configWifiBean.getToken());
            }
            if (configWifiBean.getCode() != 0) {
                object.put("code", configWifiBean.getCode());
            }
            if (!TextUtils.isEmpty(configWifiBean.getAddress())) {
                object.put("address", configWifiBean.getAddress());
            }
            if (!TextUtils.isEmpty(configWifiBean.getHost())) {
                object.put("host", configWifiBean.getHost());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendCommand(object, 1, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 配网时一键连接wifi
     */
    public int configWiFi(String token, String ip, String ssid, String pwd, int code, XMWriteCallback callback) {
        // Same command 1 as the bean overload, without the address and host fields.
        JSONObject object = new JSONObject();
        try {
            object.put("ssid", ssid);
            object.put("pwd", pwd);
            if (!TextUtils.isEmpty(ip)) {
                object.put("ip", ip);
            }
            if (!TextUtils.isEmpty(token)) {
                object.put("token", token);
            }
            if (code != 0) {
                object.put("code", code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendCommand(object, 1, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 发送重新输入WiFi指令
     */
    public int sendRestInputWiFi(XMWriteCallback callback) {
        // Command 8 with no payload.
        return sendCommand(null, 8, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 发送测试指令，其中 cmd 由调用方指定, 用于调试功能
     */
    public int sendTestData(JSONObject object, int cmd, XMWriteCallback callback) {
        // The caller picks any cmd value; the response still goes through dispatchNotifyData, so a
        // cmd 6 reply would reset the key.
        return sendCommand(object, cmd, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 加密处理
     */
    public void setAES(String psw, int type) {
        // A null psw turns encryption off for both directions; otherwise a cipher is built from
        // the whole key string.
        if (psw == null)
            aes = null;
        else
            aes = new AesCipher(psw);
        log("setAES:" + type);
        // Any call cancels the pending 5-second probe timeout, including the reset done in
        // connect.
        handler.removeCallbacks(probeTimeoutTask);
        // Type 0 only sets or clears the key; a non-zero type also reports notify success to the
        // caller.
        if (type != 0)
            setScanEach(true);
    }

    /**
     * 设置连接超时时间
     */
    public XMBleManager setConnectOverTime(long time) {
        bleManager.setConnectOverTime(time);
        return this;
    }

    /**
     * 发送设置设备语言指令
     */
    public int setDeviceLanguage(String str, XMWriteCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("language", str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Command 9 with {"language": str}.
        return sendCommand(object, 9, currentDevice, writeCharacteristic, callback);
    }

    /**
     * 设置最大连接数量
     */
    public XMBleManager setMaxConnectCount(int count) {
        bleManager.setMaxConnectCount(count);
        return this;
    }

    /**
     * 蓝牙读写数据时的超时时间设置
     */
    public XMBleManager setOperateTimeout(int operateTimeout) {
        bleManager.setOperateTimeout(operateTimeout);
        return this;
    }

    /**
     * Affects only outgoing chunking; incoming frames are still parsed as headered.
     */
    public void setPack(boolean isPack) {
        this.packEnabled = isPack;
    }

    /**
     * 生产测试模式下不对通知数据进行解析，直接回调原始数据
     */
    public void setProductionTest(boolean enabled) {
        productionTest = enabled;
    }

    /**
     * 设置连接失败重试次数
     */
    public XMBleManager setReConnectCount(int reConnectCount) {
        bleManager.setReConnectCount(reConnectCount);
        return this;
    }

    /**
     * False from notify success until the probe reply or timeout; probeTimeoutTask checks it so
     * success is not reported twice by that path.
     */
    private boolean scanEachEnabled;

    /**
     * Setting it always fires onNotifySuccess when a callback exists, even for false.
     */
    public void setScanEach(boolean scanEach) {
        this.scanEachEnabled = scanEach;
        log("mXMBleNotifyCallback==null:" + (notifyCallback == null));
        if (notifyCallback != null)
            notifyCallback.onNotifySuccess();
    }

    /**
     * 设置分包写入数量
     */
    public XMBleManager setSplitWriteNum(int splitWriteNum) {
        bleManager.setSplitWriteNum(splitWriteNum);
        return this;
    }

    /**
     * 测试模式下监听成功后不发送探索加密指令
     */
    public void setTest(boolean isTest) {
        this.testMode = isTest;
    }

    /**
     * Read when each command is sent, so a change applies to the next write.
     */
    public void setWriteResponseState(boolean writeResponseEnabled) {
        this.writeResponseEnabled = writeResponseEnabled;
    }

    /**
     * 延迟查找指定类型的service及其读写特征
     */
    public void startService(final BleDevice bleDevice, final int serviceType) {
        // A null device is ignored, and stopService does not run.
        if (bleDevice == null)
            return;
        log("startService");
        // Clears the previous device, notify and writes at once; the lookup runs 200 ms later and
        // its boolean result is not passed on.
        stopService();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectService(bleDevice, serviceType);
            }
        }, 200);
    }

    /**
     * 停止蓝牙外设indicate监听
     */
    public boolean stopIndicate(BleDevice bleDevice, String serviceUuid, String characteristicUuid) {
        return bleManager.stopIndicate(bleDevice, serviceUuid, characteristicUuid);
    }

    /**
     * 取消监听notify, 取消正在写数据的操作，并清除当前设备
     */
    public void stopService() {
        // deviceSn is read only for the log line.
        log("stopService:" + (bleManager == null ? "" : bleManager.deviceSn));

        stopNotify();
        cancelWriter();
        // Further commands return 0 until connectService sets a device again.
        currentDevice = null;
    }

    @Deprecated
    public void updateMtu(int mtu) {
        // Read by ChunkedWriteTask.run when the task executes, so tasks queued before this call
        // use the new value.
        bleManager.mtu = mtu;
    }

    /**
     * 透传指令
     *
     * @param data     byte[] ,原始数据
     * @param callback 回调
     * @return -1：设备或写特征为null，或消息发送频繁。1：发送成功。
     */
    public int writeCustomBuffer(byte[] data, XMWriteCallback callback) {
        // Returns -1 here, where the sendCommand wrappers return 0 for the same case.
        if (currentDevice == null || writeCharacteristic == null)
            return -1;
        writeCharacteristic.setWriteType(writeResponseEnabled ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // The data is sent as given, with no JSON wrapper, encrypted when aes is set.
        return writeData(true, currentDevice,
                writeCharacteristic.getService().getUuid().toString(),
                writeCharacteristic.getUuid().toString(),
                data, callback);
    }


    /**
     * Runs 5 s after notify success when no probe reply has come; reports success with aes still
     * null.
     */
    private Runnable probeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!testMode) {
                log("探索加密5秒 已超时");
            }
            // Skips if success was already reported, for example by setAES on the probe reply.
            if (scanEachEnabled) return;
            setScanEach(true);
        }
    };


    /**
     * @return -1：消息发送频繁。0：设备或写特征为null。1：发送成功。
     */
    private int sendCommand(JSONObject object, int cmd, BleDevice currentDevice, BluetoothGattCharacteristic writeCharacteristic, XMWriteCallback callback) {
        // Result stays 0 when there is no device or write characteristic; otherwise it is
        // writeData's 1 or -1.
        int result = 0;
        JSONObject packet = null;
        String content = null;
        // Builds {"cmd": cmd, "payload": object}, leaving payload out when object is null.
        if (currentDevice != null && writeCharacteristic != null) {
            packet = new JSONObject();
            try {
                packet.put(cmdKey, cmd);
                if (object != null) {
                    packet.put("payload", object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The log line for command 1 shows only the command number, not the packet.
            log("write:" + (cmd == 1 ? "cmd " + cmd : packet.toString()));
            writeCharacteristic.setWriteType(writeResponseEnabled ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            content = packet.toString();
            // Bytes use the platform default charset; the callback is wrapped in
            // WriteCallbackAdapter with the command number.
            result = writeData(false, currentDevice,
                    writeCharacteristic.getService().getUuid().toString(),
                    writeCharacteristic.getUuid().toString(),
                    content.getBytes(), new WriteCallbackAdapter(cmd, callback));
        }

        // The Wi-Fi config (cmd 1) carries the password, so its body stays out of the report.
        ReportLogger.getInstance().report(cmd, cmd == 1 && content != null ? "" : content);

        // The report call above runs whether or not a write was queued, with null content when
        // nothing was sent.
        return result;
    }

    /**
     * Parses a complete decrypted message as JSON into BleData and routes it by cmd. A parse
     * failure or missing payload throws inside the try and the message is dropped.
     */
    private void dispatchNotifyData(XMBleNotifyCallback mXMBleNotifyCallback, byte[] data) {
        try {
            // The Gson instance is created on first use and reused.
            if (gson == null)
                gson = new Gson();

            String json = new String(data);

            getInstance().log("收到消息：" + json);
            BleData bleData = gson.fromJson(json, BleData.class);
            bleData.setMsg(json);

            if (ReportLogger.getInstance().isEnabled()) {
                // Replies 1002 and 1003 carry the device serial, stored in deviceSn and read by
                // stopService's log line; this happens only while reporting is enabled.
                if (bleData.getCmd() != 1000) {
                    if (bleData.getCmd() == 1003 || bleData.getCmd() == 1002) {
                        if (bleManager != null) {

                            bleManager.deviceSn = bleData.getPayload().getSn();
                        }

                    }
                }
                ReportLogger.getInstance().report(bleData.getCmd(), bleData.getMsg(), "succeed");
            }

            // Every cmd except 6 goes to the caller, and only when it is an
            // XMBlePackageNotifyCallback; cmd 6 is handled here and never forwarded.
            if (bleData.getCmd() != 6) {
                if (mXMBleNotifyCallback instanceof XMBlePackageNotifyCallback) {
                    XMBlePackageNotifyCallback packageCallback = (XMBlePackageNotifyCallback) mXMBleNotifyCallback;
                    packageCallback.onBleSignalReception(bleData);
                }

            } else {
                //探索加密的回复：生成密钥并启用加密
                String code = getInstance().getCode();
                BleDevice currentDevice = getInstance().getCurrentDevice();
                String random = bleData.getPayload().getRandom();
                // Key string = this connection's code + tag + device name + the device's random.
                // Both sides need the same code and name, so a new connection without a new probe
                // leaves aes cleared.
                String psw = code + tag + currentDevice.getName() + random;
                // Type 1 also cancels the probe timeout and reports notify success, so the caller
                // learns of it only after encryption is on.
                getInstance().setAES(psw, 1);

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * 移除该service上待写的任务
     */
    private void cancelWrite(String serviceUuid) {
        // Removes the task from the queue and frees the service slot; a UUID with nothing pending
        // is ignored.
        if (pendingWrites.containsKey(serviceUuid)) {
            WriteQueue.remove(((Runnable) pendingWrites.get(serviceUuid)));
            pendingWrites.remove(serviceUuid);
        }
    }

    private boolean registerWrite(String serviceUuid, ChunkedWriteTask runnable, XMWriteCallback writeCallback) {
        // A null callback is rejected too, so ChunkedWriteTask can call writeCallback without
        // checking it.
        if (serviceUuid == null || runnable == null || writeCallback == null) return false;

        // The first task for a service wins; later ones are refused until cancelWrite or
        // cancelWriter frees the slot.
        if (pendingWrites.containsKey(serviceUuid)) {
            writeCallback.onWriteFailure(new BleException(102, "uuid is busy") {
            });
            return false;
        }
        pendingWrites.put(serviceUuid, runnable);
        return true;
    }

    /**
     * Returns 4 characters, each drawn on its own from the chars string with SecureRandom.
     */
    private String generateRandomKey() {
        StringBuilder sb = new StringBuilder(4);
        SecureRandom secureRandom = new SecureRandom();
        for (int i = 0; i < 4; i++) {
            String chars = "ABCDEFGHIJKLMNOBQRSTUVWXYZabcdefghijklmnobqrstuvwxyz01234567890";
            char c = chars.charAt(secureRandom.nextInt(chars.length()));
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns true only when both characteristics are set. The fields are not cleared here;
     * connectService clears them before calling.
     */
    private boolean findCharacteristics(String writeUuid, String readUuid) {
        log("write:" + writeUuid + " read:" + readUuid);

        if (service != null) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                String uuid = characteristic.getUuid().toString();


                String str = "characteristic: " + uuid + " pro:" + characteristic.getProperties() + "  per:" + characteristic.getPermissions();
                log(str);

                // Prefix match on the UUID string; the write test comes first, so a characteristic
                // matching both is taken as the write one, and a later match replaces an earlier
                // one.
                if (uuid.startsWith(writeUuid)) {
                    writeCharacteristic = characteristic;
                } else if (uuid.startsWith(readUuid)) {
                    notifyCharacteristic = characteristic;
                }
            }
        }

        if (writeCharacteristic != null && notifyCharacteristic != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets currentDevice before any check, so a failed lookup leaves the device set with null
     * characteristics and commands return 0.
     */
    private boolean connectService(BleDevice bleDevice, int type) {
        currentDevice = bleDevice;
        service = null;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        log("startServiceConnect:" + String.format("name:%s,mac:%s",
                bleDevice.getName(),
                bleDevice.getMac()));

        // A missing GATT ends the lookup with the device set but no service found.
        BluetoothGatt gatt = getInstance().getBluetoothGatt(bleDevice);
        if (gatt == null) {
            return false;
        }
        //查找指定service;
        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService s : services) {
            String uuid = s.getUuid().toString();
            // Type 360 looks for a service UUID starting with "36000001"; every other type looks
            // for "0000fee7". The first match is used.
            if (type == 360 ? uuid.startsWith("36000001") : uuid.startsWith("0000fee7")) {
                service = s;
                break;
            } else {
                log("uuid -->" + uuid);
            }
        }
        String write;
        String notify;
        log("serviceType:" + type);
        // Types 1, 2, 3, 360 and 21 have their own prefix pairs; any other value, including 0,
        // uses uuidPairsDefault.
        if (type == 1) {
            write = uuidPairsType1[0];
            notify = uuidPairsType1[1];
        } else if (type == 2) {
            write = uuidPairsType2[0];
            notify = uuidPairsType2[1];
        } else if (type == 3) {
            write = uuidPairsType3[0];
            notify = uuidPairsType3[1];
        } else if (type == 360) {
            write = uuidPairsType360[0];
            notify = uuidPairsType360[1];
        } else if (type == 21) {
            write = uuidPairsType21[0];
            notify = uuidPairsType21[1];
        } else {
            write = uuidPairsDefault[0];
            notify = uuidPairsDefault[1];
        }

        // With no matching service, findCharacteristics returns false and both characteristics
        // stay null.
        return findCharacteristics(write, notify);
    }

}
