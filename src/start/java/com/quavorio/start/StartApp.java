package com.quavorio.start;

import android.app.Application;
import android.content.Intent;

import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspLogin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start command (./start; ./start --signed-in runs StartSignedIn, which starts with the consent,
 * the demo account and its token stored, as after an earlier login): boots the app under Robolectric
 * from its manifest, with the cloud, the MQTT broker and a device standing in on loopback
 * (Standins), opens the launcher screen and then takes commands on standard input until it ends:
 * <pre>
 *   tap ID|TEXT        click the view with that id name or text, or open the notification
 *   type ID TEXT       put TEXT into the field with that id name
 *   back               the back key
 *   wait MS            let the app run MS milliseconds
 *   shot FILE.png      save a screenshot
 *   screen             show the screen again
 *   ring               the demo doorbell rings (and the cloud pushes a notification)
 *   device online 0|1  the demo doorbell goes off or on line
 *   device KEY VALUE   one of its properties changes (e.g. camera_on 0)
 *   release VERSION [required]   the cloud offers a newer app version (e.g. 1.2.0)
 * </pre>
 * After each command it prints the screen in front: each shown view's id, class and text, dialogs,
 * notifications and toasts included.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startStandins() throws Exception {
        Standins.start();
    }

    @AfterClass
    public static void stopStandins() {
        Standins.stop();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone phone = new Phone(app);
        Standins.startBluetooth();
        if (signedIn()) {
            phone.settle(500); // APP's background start-up
            signIn(phone);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        phone.launch(launcher).settle(2000);
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            String what = words[0];
            String arg = words.length > 1 ? words[1] : "";
            switch (what) {
                case "tap":
                    String missed = phone.tap(line.trim().substring(4).trim());
                    if (missed != null) {
                        System.out.println("!! " + missed);
                    }
                    break;
                case "type":
                    if (words.length < 3 || !phone.type(arg, words[2])) {
                        System.out.println("!! no field " + arg);
                    }
                    break;
                case "back":
                    phone.back();
                    break;
                case "wait":
                    phone.settle(Long.parseLong(arg));
                    break;
                case "shot":
                    phone.screenshot(new File(arg));
                    System.out.println("saved " + arg);
                    break;
                case "ring":
                    Standins.cloud.ringDoorbell(Standins.DEMO_SN);
                    Standins.device.ringDoorbell(Standins.cloud.baseUrl() + Standins.RING_PICTURE);
                    phone.settle(1000);
                    break;
                case "device":
                    if ("online".equals(arg) && words.length > 2) {
                        Standins.device.publishOnlineStatus(Integer.parseInt(words[2]));
                    } else if (words.length > 2) {
                        Standins.device.publishProperty(arg, words[2].matches("-?\\d+") ? (Object) Integer.valueOf(words[2]) : words[2]);
                    } else {
                        System.out.println("!! device online 0|1, or device KEY VALUE");
                        continue;
                    }
                    phone.settle(1000);
                    break;
                case "release": // the version code as the app's own: 1.1.03 is 10103
                    String[] parts = arg.split("\\.");
                    int code = 0;
                    for (int i = 0; i < 3; i++) {
                        code = code * 100 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
                    }
                    Standins.cloud.setAppVersion(code, arg, words.length > 2 && "required".equals(words[2]));
                    break;
                case "screen":
                case "":
                    break;
                default:
                    System.out.println("!! commands: tap ID|TEXT, type ID TEXT, back, wait MS, shot FILE.png, screen, ring,"
                            + " device online 0|1, device KEY VALUE, release VERSION [required]");
                    continue;
            }
            phone.settle(300);
            System.out.print(phone.screen());
            if (phone.front() == null) {
                System.out.println("(the app has closed)");
                break;
            }
        }
    }

    /** Whether the phone starts as after an earlier login (StartSignedIn). */
    protected boolean signedIn() {
        return false;
    }

    /** What an earlier login leaves behind besides the consent (StartSignedIn): the token and the account stored. */
    private static void signIn(Phone phone) {
        boolean[] done = {false};
        XMHttp.toUserLogin(Standins.DEMO_PHONE, Standins.DEMO_PASSWORD, "password", new HttpCallBack<XMRspBase<RspLogin>>() {
            @Override
            public void success(XMRspBase<RspLogin> response) {
                done[0] = true;
            }

            @Override
            public void error(String errorStr) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 100 && !done[0]; i++) {
            phone.settle(50);
        }
        AccountManager.get().add(new AccountData(0, "CN", "", Standins.DEMO_PHONE, Standins.DEMO_PASSWORD));
    }
}
