// Stand-in for the doorbell's BLE side in pairing mode (it replaces the real device), run on
// Robolectric's Bluetooth shadows by tests and the start command. Not part of the app.
package com.xm.ble.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * A doorbell in pairing mode. It advertises its name, MAC, Wi-Fi MAC (manufacturer data) and
 * service fee7; a connection finds fee7 with characteristics fec7 (write) and fec8 (notify).
 * Messages both ways are JSON split into packets of [index, type, total, current, length] + up to
 * 15 bytes. It answers 0 (version), 6 (session probe: {"random"} back, then AES with the MD5 of
 * appRandom + vendor tag + name + its random), 3 (ack, then one 1000 per network in range),
 * 1 (ack; joins the network if the password fits, hands the bind token and sn to the bind-token
 * hook, sends 1003 progress; then 1001 with its sn and code 0, or CODE_NO_NETWORK /
 * CODE_WRONG_PASSWORD) and 7 (ack).
 */
public class BleDoorbell {
    public static final int CODE_NO_NETWORK = 100001;
    public static final int CODE_WRONG_PASSWORD = 100002;
    public static final UUID SERVICE = uuid16("fee7");
    public static final UUID WRITE = uuid16("fec7");
    public static final UUID NOTIFY = uuid16("fec8");
    private static final UUID CLIENT_CONFIG = uuid16("2902");
    private static final String VENDOR_TAG = "examplevendor";
    private static final int PACKET_BODY = 15;

    /** How the doorbell meets a connection attempt. */
    public enum Reach { ANSWERS, REFUSES, SILENT }

    private final String name;
    private final String mac;
    private final String sn;
    private final byte[] wifiMac;
    private final List<String[]> networks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BiConsumer<String, String> bindTokenHook;
    private Reach reach = Reach.ANSWERS;

    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean notifying;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private SecretKeySpec key;

    public BleDoorbell(String name, String mac, String sn, byte[] wifiMac) {
        this.name = name;
        this.mac = mac;
        this.sn = sn;
        this.wifiMac = wifiMac;
    }

    /** A Wi-Fi network in the doorbell's range (auth: 0 open, 3 WPA2). */
    public BleDoorbell addNetwork(String ssid, int rssi, int auth, String password) {
        networks.add(new String[]{ssid, String.valueOf(rssi), String.valueOf(auth), password});
        return this;
    }

    /** Receives (bind token, sn) when the doorbell joins Wi-Fi, e.g. to register it with the cloud. */
    public BleDoorbell onBindToken(BiConsumer<String, String> hook) {
        bindTokenHook = hook;
        return this;
    }

    public BleDoorbell answer(Reach reach) {
        this.reach = reach;
        return this;
    }

    /** Starts advertising: current and later scans of the default adapter see the doorbell. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        ad.write(wifiMac.length + 1);
        ad.write(0xff);
        ad.write(wifiMac, 0, wifiMac.length);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ad.write(nameBytes.length + 1);
        ad.write(0x09);
        ad.write(nameBytes, 0, nameBytes.length);
        ad.write(new byte[]{3, 0x03, (byte) 0xe7, (byte) 0xfe}, 0, 4);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), -50, SystemClock.elapsedRealtimeNanos());
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ShadowBluetoothLeScanner shadowScanner = shadowOf(scanner);
        shadowScanner.addScanResult(result);
        for (ScanCallback callback : shadowScanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** A phone's connectGatt: offers the pairing service and answers as set by answer(). */
    private void onConnect(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        key = null;
        notifying = false;
        incoming.reset();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        shadow.setGattCallback(new Tap(app));
        if (reach == Reach.ANSWERS) {
            handler.post(newGatt::connect);
        } else if (reach == Reach.REFUSES) {
            handler.post(() -> app.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    /** Passes the phone's GATT events on and reads what the phone writes. */
    private class Tap extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Tap(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] packet = characteristic.getValue().clone();
            phone.onCharacteristicWrite(g, characteristic, status);
            handler.post(() -> receive(packet));
        }
    }

    private void receive(byte[] packet) {
        if (packet.length < 5) {
            return;
        }
        if (packet[3] == 1) {
            incoming.reset();
        }
        incoming.write(packet, 5, Math.min(packet[4] & 0xff, packet.length - 5));
        if (packet[2] != packet[3]) {
            return;
        }
        byte[] body = incoming.toByteArray();
        incoming.reset();
        try {
            JSONObject message = new JSONObject(new String(key == null ? body : crypt(Cipher.DECRYPT_MODE, body), StandardCharsets.UTF_8));
            handle(message.getInt("cmd"), message.optJSONObject("payload"));
        } catch (Exception e) {
            // Not a message of this session: a real doorbell ignores it too.
        }
    }

    private void handle(int cmd, JSONObject payload) throws Exception {
        switch (cmd) {
            case 0:
                send(reply(0, 0).put("payload", new JSONObject().put("version", "V1.0.0")));
                break;
            case 6: {
                String random = Long.toString(new SecureRandom().nextInt() & 0x7fffffffL, 36);
                send(reply(6, 0).put("payload", new JSONObject().put("random", random)));
                String psw = payload.getString("random") + VENDOR_TAG + name + random;
                key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(psw.getBytes(StandardCharsets.UTF_8)), "AES");
                break;
            }
            case 3:
                send(reply(3, 0));
                for (String[] network : networks) {
                    send(reply(1000, 0).put("payload", new JSONObject().put("ssid", network[0])
                            .put("rssi", Integer.parseInt(network[1])).put("auth", Integer.parseInt(network[2]))));
                }
                break;
            case 1:
                send(reply(1, 0));
                int code = CODE_NO_NETWORK;
                for (String[] network : networks) {
                    if (network[0].equals(payload.optString("ssid"))) {
                        code = network[3].equals(payload.optString("pwd")) ? 0 : CODE_WRONG_PASSWORD;
                    }
                }
                if (code == 0) {
                    send(reply(1003, 0).put("payload", new JSONObject().put("process", 50).put("sn", sn)));
                    if (bindTokenHook != null && payload.has("token")) {
                        bindTokenHook.accept(payload.getString("token"), sn);
                    }
                    send(reply(1003, 0).put("payload", new JSONObject().put("process", 100).put("sn", sn)));
                }
                send(reply(1001, code).put("payload", new JSONObject().put("sn", sn)));
                break;
            case 7:
                send(reply(7, 0));
                break;
            default:
                break;
        }
    }

    private static JSONObject reply(int cmd, int code) throws JSONException {
        return new JSONObject().put("cmd", cmd).put("code", code);
    }

    /** Notifies the message in packets, if the phone has enabled notifications. */
    private void send(JSONObject message) {
        if (!notifying) {
            return;
        }
        byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
        if (key != null) {
            body = crypt(Cipher.ENCRYPT_MODE, body);
        }
        int total = (body.length + PACKET_BODY - 1) / PACKET_BODY;
        for (int i = 0; i < total; i++) {
            int length = Math.min(PACKET_BODY, body.length - i * PACKET_BODY);
            byte[] packet = new byte[5 + length];
            packet[0] = (byte) ('a' + i);
            packet[1] = (byte) (key != null ? 9 : 1);
            packet[2] = (byte) total;
            packet[3] = (byte) (i + 1);
            packet[4] = (byte) length;
            System.arraycopy(body, i * PACKET_BODY, packet, 5, length);
            notifyCharacteristic.setValue(packet);
            app.onCharacteristicChanged(gatt, notifyCharacteristic);
        }
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static UUID uuid16(String hex) {
        return UUID.fromString("0000" + hex + "-0000-1000-8000-00805f9b34fb");
    }
}
