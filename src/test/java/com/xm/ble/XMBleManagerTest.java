/*
 * Drives the XMBleManager singleton through scanning, connecting, notification setup, reading the
 * Wi-Fi list and Wi-Fi configuration, against a BleDoorbell that starts advertising in setUp.
 * Robolectric's main looper is the clock: idle() advances it, so 30 s scan and connect timeouts
 * pass without real waiting. Callbacks write into the shared events, received and tokens lists,
 * and the tests assert their exact contents and order. pair() is the common opening of the
 * happy-path tests: scan, cancel the scan, connect, select service 2, then register the package
 * notify callback. Because the manager is a singleton, tearDown cancels any scan and releases the
 * manager before the next test.
 */
package com.xm.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.xm.ble.bean.BleData;
import com.xm.ble.bean.ConfigWifiBean;
import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.callback.XMBlePackageNotifyCallback;
import com.xm.ble.callback.XMWriteCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;
import com.xm.ble.scan.BleScanRuleConfig;
import com.xm.ble.standin.BleDoorbell;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * XMBleManager driven the way the add-device pages drive it, against the doorbell stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XMBleManagerTest {
    /**
     * The XMBELL prefix is what lets this name pass a scan rule built with "XMBELL"; "Speaker-77"
     * in the scan test does not pass it.
     */
    private static final String NAME = "XMBELL-1A2B";
    /**
     * The bell hands this back with the bind token and in the final Wi-Fi configuration reply,
     * where the config test expects it.
     */
    private static final String SN = "XM2024000001";

    /**
     * The same instance serves every test, so any state a test leaves behind survives unless
     * tearDown clears it.
     */
    private final XMBleManager ble = XMBleManager.getInstance();
    /**
     * The bell's bind-token hook fills this with one "token/sn" entry for each token it receives.
     */
    private final List<String> tokens = new ArrayList<>();
    /**
     * Every package delivered to the notify callback, in arrival order; the tests index it from
     * both ends.
     */
    private final List<BleData> received = new ArrayList<>();
    /**
     * An ordered log of scan, connect and notify callbacks. pair() asserts its exact first three
     * entries, so nothing may be added to it before pair() runs.
     */
    private final List<String> events = new ArrayList<>();
    private BleDoorbell bell;

    @Before
    public void setUp() {
        ble.init(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The address string is what getMac later returns. The six bytes are what getWiFiMac
        // formats as "1a:2b:3c:4d:5e:6f". The two networks, at -45 and -70, come back from the
        // Wi-Fi list scan in this order.
        bell = new BleDoorbell(NAME, "A4:C1:38:00:1A:2B", SN, new byte[]{0x1a, 0x2b, 0x3c, 0x4d, 0x5e, 0x6f})
                .addNetwork("HomeNet", -45, 3, "secret1")
                .addNetwork("Upstairs", -70, 3, "other")
                .onBindToken((token, sn) -> tokens.add(token + "/" + sn));
        bell.advertise();
    }

    @After
    public void tearDown() {
        ble.cancelScan();
        ble.release();
        // Runs any callbacks still queued on the main looper now, rather than during the next
        // test.
        idle(Duration.ofSeconds(1));
    }

    private static void idle(Duration duration) {
        // Advances the shadow main looper's clock by the given duration and runs every task that
        // falls due in that span, including timeouts, without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** ScanBlePageView's rule with the given names; returns the devices reported by onScanning. */
    private List<BleDevice> scan(List<List<BleDevice>> finished, String... names) {
        // The rule has no service-UUID or MAC filter, only the names. The scan test checks the
        // 30000 ms timeout by seeing no finish at 29 s and one finish by 31 s.
        ble.initScanRule(new BleScanRuleConfig.Builder().setServiceUuids(null).setDeviceName(true, names)
                .setDeviceMac("").setAutoConnect(true).setScanTimeOut(30000).build());
        // The list is returned live. pair() reads entry 0 right after this returns, without
        // idling, so a matching advertiser is reported during the scan call itself.
        List<BleDevice> found = new ArrayList<>();
        ble.scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                events.add("started " + success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                found.add(bleDevice);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                finished.add(scanResultList);
            }
        });
        return found;
    }

    private BleGattCallback connectCallback() {
        return new BleGattCallback() {
            @Override
            public void onStartConnect() {
                events.add("start");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                events.add("fail " + exception.getCode());
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                events.add("connected");
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                events.add("disconnected " + isActiveDisConnected);
            }
        };
    }

    /** Scan, connect, then AddDeviceActivity.registerNotify: service 2 and the package callback. */
    private void pair() {
        BleDevice device = scan(new ArrayList<>(), "XMBELL").get(0);
        ble.cancelScan();
        ble.connect(device, connectCallback());
        idle(Duration.ofSeconds(1));
        // "started true" comes from scan(), and "start" and "connected" come from connectCallback;
        // together they show the connection completes within one idled second.
        assertEquals(List.of("started true", "start", "connected"), events);
        // Service 2 is selected first and notify is registered after it, which is the order pair()
        // follows.
        ble.startService(device, 2);
        ble.notify(new XMBlePackageNotifyCallback() {
            @Override
            public void onBleSignalReception(BleData bleData) {
                received.add(bleData);
            }

            @Override
            public void onNotifySuccess() {
                events.add("notify");
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                events.add("notify fail");
            }
        });
        // Gives the subscription and key agreement time to finish; the connect test then expects
        // isAes() to be true and "notify" to be the last event.
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void scanReportsOnlyDevicesMatchingTheRuleAndFinishesAtTimeout() {
        // A second advertiser whose name lacks the XMBELL prefix; it must not appear in found.
        new BleDoorbell("Speaker-77", "A4:C1:38:00:00:77", "X", new byte[]{1, 2, 3, 4, 5, 6}).advertise();
        List<List<BleDevice>> finished = new ArrayList<>();
        List<BleDevice> found = scan(finished, "XMBELL");
        // 29 s is just under the rule's 30000 ms timeout, so the matching device has been reported
        // but onScanFinished has not fired yet.
        idle(Duration.ofSeconds(29));
        assertEquals(1, found.size());
        assertEquals(NAME, found.get(0).getName());
        assertEquals("1a:2b:3c:4d:5e:6f", ble.getWiFiMac(found.get(0)));
        assertTrue(finished.isEmpty());

        // 29 + 2 = 31 s passes the timeout, so the finish callback fires once and lists the bell
        // by its BLE address.
        idle(Duration.ofSeconds(2));
        assertEquals(1, finished.size());
        assertEquals("A4:C1:38:00:1A:2B", finished.get(0).get(0).getMac());
    }

    @Test
    public void connectAgreesOnSessionKeyAndReadsWifiListFromChunkedNotifications() {
        pair();
        assertTrue(ble.isAes());
        assertEquals("notify", events.get(events.size() - 1));

        // scanWifiList(null) returns 1 here. After one second three packages have arrived: one
        // with cmd 3, then one cmd 1000 package per network, in the order setUp added them.
        assertEquals(1, ble.scanWifiList(null));
        idle(Duration.ofSeconds(1));
        assertEquals(3, received.size());
        assertEquals(3, received.get(0).getCmd());
        assertEquals(1000, received.get(1).getCmd());
        assertEquals("HomeNet", received.get(1).getPayload().getSsid());
        assertEquals(-45, received.get(1).getPayload().getRssi());
        assertEquals("Upstairs", received.get(2).getPayload().getSsid());
    }

    @Test
    public void wifiConfigHandsTokenToDeviceAndEndsInItsSn() {
        pair();
        ConfigWifiBean config = new ConfigWifiBean();
        config.setSsid("HomeNet");
        config.setPwd("secret1");
        config.setToken("bind-token-42");
        config.setIp("127.0.0.1");
        List<String> writes = new ArrayList<>();
        ble.configWiFi(config, new XMWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total) {
                writes.add(current + "/" + total);
            }

            @Override
            public void onWriteFailure(BleException exception) {
                writes.add("failed");
            }
        });
        idle(Duration.ofSeconds(1));

        assertEquals(List.of("bind-token-42/" + SN), tokens);
        List<String> chunks = new ArrayList<>();
        // Builds the expected "1/n" … "n/n" sequence from however many writes occurred, so the
        // test fixes their order but not the chunk count; more than one write shows the config was
        // split.
        for (int i = 1; i <= writes.size(); i++) {
            chunks.add(i + "/" + writes.size());
        }
        assertTrue(writes.size() > 1);
        assertEquals(chunks, writes);
        // The replies start with cmd 1, the one before last reports process 100, and the last is
        // cmd 1001 with code 0, carrying the bell's SN.
        BleData last = received.get(received.size() - 1);
        assertEquals(1001, last.getCmd());
        assertEquals(0, last.getCode());
        assertEquals(SN, last.getPayload().getSn());
        assertEquals(1, received.get(0).getCmd());
        assertEquals(100, received.get(received.size() - 2).getPayload().getProcess());
    }

    @Test
    public void connectThatTimesOutOrIsRefusedIsReportedToTheCallback() {
        BleDevice device = scan(new ArrayList<>(), "XMBELL").get(0);
        ble.cancelScan();
        // Clears "started true" left by the scan, so that only connect events are compared.
        events.clear();
        // In SILENT mode the bell never answers. Only "start" is logged by 9 s, and a timeout
        // failure by 11 s, so the connect timeout lies between the two; afterwards no GATT remains
        // for the device.
        bell.answer(BleDoorbell.Reach.SILENT);
        ble.connect(device, connectCallback());
        idle(Duration.ofSeconds(9));
        assertEquals(List.of("start"), events);
        idle(Duration.ofSeconds(2));
        assertEquals(List.of("start", "fail " + BleException.ERROR_CODE_TIMEOUT), events);
        assertNull(ble.getBluetoothGatt(device));

        events.clear();
        // In REFUSES mode connect still returns a non-null value, but within a second the failure
        // is reported with the GATT error code and the device is not connected.
        bell.answer(BleDoorbell.Reach.REFUSES);
        assertNotNull(ble.connect(device, connectCallback()));
        idle(Duration.ofSeconds(1));
        assertEquals(List.of("start", "fail " + BleException.ERROR_CODE_GATT), events);
        assertFalse(ble.isConnected(device));
    }
}
