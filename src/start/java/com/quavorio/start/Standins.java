package com.quavorio.start;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.jalvivia.xmapi.XmHostManager;
import com.quavorio.standin.DeviceP2pStandin;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.standin.cloud.EventClip;
import com.quavorio.standin.mqtt.DeviceStandin;
import com.quavorio.standin.mqtt.MqttBrokerStandin;
import com.xm.ble.standin.BleDoorbell;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * What the phone reaches, for the start command, all on loopback: the cloud stand-in (the app's
 * host setting points at it), the MQTT broker, a demo account with one doorbell that is on line
 * (MQTT and P2P), and a second doorbell in pairing mode over Bluetooth for the add-device pages.
 */
public final class Standins {

    public static final String DEMO_PHONE = "13800000001";
    public static final String DEMO_PASSWORD = "Doorbell1";
    public static final String DEMO_SN = "DB0001";
    /** Where the cloud keeps the picture that the doorbell takes when it rings. */
    public static final String RING_PICTURE = "/files/ring.jpg";

    public static CloudStandin cloud;
    public static MqttBrokerStandin broker;
    public static DeviceStandin device;
    public static BleDoorbell pairing;

    /** Before the app starts: the servers, and the host setting. */
    public static void start() throws Exception {
        cloud = CloudStandin.start();
        XmHostManager.getInstance().setHostOverride(cloud.baseUrl());
        broker = new MqttBrokerStandin(cloud::checkMqttLogin).start();
        cloud.setMqttBroker(broker.host(), broker.port(), "app/{user}/publish", "app/{user}/subscribe");
        cloud.addAccount(DEMO_PHONE, DEMO_PASSWORD);
        CloudStandin.Device bound = cloud.addDevice(DEMO_PHONE, DEMO_SN, "prodA", "Front door");
        String uuid = cloud.account(DEMO_PHONE).uuid;
        device = new DeviceStandin(broker, bound.sn, bound.productId, bound.wakeKey, bound.p2pPassword,
                "app/" + uuid + "/publish", "app/" + uuid + "/subscribe")
                .setP2pDetails(DeviceP2pStandin.start().p2pInfo(), bound.sn, bound.productId)
                .reportTo(report -> cloud.reportDevice(bound.sn, report)).start();
        cloud.putFile(RING_PICTURE, placeholderPicture());
        // What the doorbell recorded: an operation, two visitors with their clips, a warning.
        long now = System.currentTimeMillis();
        CloudStandin.Event locked = cloud.addEvent(bound.sn, "InfoEvent", now - 3_600_000L, 21);
        locked.title = "Door locked";
        locked.videoPath = null;
        EventClip.put(cloud, cloud.addEvent(bound.sn, "CloudEvent", now - 7_200_000L, 1), 20);
        EventClip.put(cloud, cloud.addEvent(bound.sn, "CloudEvent", now - 90_000_000L, 20), 10);
        CloudStandin.Event battery = cloud.addEvent(bound.sn, "ErrorEvent", now - 100_000_000L);
        battery.title = "Battery low";
        battery.body = "Charge the doorbell soon";
        battery.videoPath = null;
        cloud.manufacture("DB0002", "prodA", "A4:C1:38:00:1A:2B");
        System.out.println("stand-ins: cloud " + cloud.baseUrl() + ", broker " + broker.uri()
                + "; demo account " + DEMO_PHONE + " / " + DEMO_PASSWORD + " with doorbell " + DEMO_SN
                + "; verification codes appear in the cloud's log");
    }

    /** A plain picture (JPEG, one colour) for the ring's preview. */
    private static byte[] placeholderPicture() throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x5B, 0x7C, 0x99));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** Once the phone is up: Bluetooth on, and the new doorbell advertising. */
    public static void startBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        pairing = new BleDoorbell("XMBELL-1A2B", "A4:C1:38:00:1A:2B", "DB0002",
                new byte[]{0x1a, 0x2b, 0x3c, 0x4d, 0x5e, 0x6f})
                .addNetwork("HomeNet", -45, 3, "Wifi12345")
                .onBindToken((token, sn) -> cloud.registerBindToken(token, sn, "A4:C1:38:00:1A:2B"));
        pairing.advertise();
    }

    public static void stop() {
        device.close();
        broker.close();
        cloud.close();
        DeviceP2pStandin.stop();
    }
}
