/*
 * Drives the app from its splash screen with a Phone helper against a CloudStandin server that
 * holds one account with one device. Each test gets a new server in start(), which points
 * XmHostManager at it before the Phone is made, and stop() closes it. logIn() is the shared
 * first-start path: consent, login form, main screen. The later tests build on the stored account
 * and token it leaves behind. The push tests read the newest notification from Robolectric's
 * NotificationManager shadow.
 */
package com.quavorio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvivia.PushManager;
import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.xm_google.service.AppFirebaseMessagingService;
import com.jalvivia.xm_login.activity.FingerprintLoginActivity;
import com.jalvivia.xm_login.activity.LoginActivity;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.XmHostManager;
import com.quavorio.android.activity.MainActivity;
import com.quavorio.android.activity.SplashActivity;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.start.Phone;
import com.quavorio.start.StartSignedIn;
import com.quavorio.xm_live_iot.activity.IotLiveActivity;
import com.xm.xm_log_lib.LogFileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/** The app as it starts: APP, the splash routes, the forced logout and the two push paths. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The test account's phone number: start() registers it at the cloud and logIn() types it into
     * the login form.
     */
    private static final String PHONE = "13800000002";
    private static final String PASSWORD = "Doorbell2";

    private CloudStandin cloud;
    private Application app;
    private Phone phone;

    @Before
    public void start() throws Exception {
        // A new server for each test, so accounts, devices and tokens from one test never reach
        // the next.
        cloud = CloudStandin.start();
        cloud.addAccount(PHONE, PASSWORD);
        // The device the main screen lists and the ring test rings, found by its serial DB0100.
        cloud.addDevice(PHONE, "DB0100", "prodA", "Porch");
        // This is set before the Phone is created, so the requests the app sends while starting up
        // already go to this server.
        XmHostManager.getInstance().setHostOverride(cloud.baseUrl());
        app = RuntimeEnvironment.getApplication();
        phone = new Phone(app);
        phone.settle(300); // APP's background start-up
    }

    @After
    public void stop() {
        // Closes this test's server; the next test's start() opens a new one.
        cloud.close();
    }

    /**
     * Launches SplashActivity and lets it run 1500 ms so it can route on. Callers ignore the
     * returned Phone and read phone.front().
     */
    private Phone splash() {
        return phone.launch(new Intent(app, SplashActivity.class)).settle(1500);
    }

    /** A first start: consent, then the login screen with the account's phone and password. */
    private void logIn() {
        splash();
        // Accepts the consent shown on a first start; the login fields are only filled after it.
        phone.tap("tv_confirm");
        phone.type("et_phone", PHONE);
        phone.type("et_password", PASSWORD);
        phone.tap("bt_login");
        // 2000 ms covers the login request and the move to the main screen; the assertion after it
        // makes a failed login stop the test here.
        phone.settle(2000);
        assertTrue(phone.front() instanceof MainActivity);
    }

    @Test
    public void startUpSwitchesOnTheLogsAndRoutesAFirstStartToLogin() {
        // Both paths go through File so a trailing separator in getLogDir() does not fail the
        // comparison.
        assertEquals(new File(app.getExternalCacheDir(), "log").getPath(),
                new File(LogFileManager.get().getLogDir()).getPath());
        splash();
        // With no stored account, the splash routes to the login screen.
        assertTrue(phone.front() instanceof LoginActivity);
    }

    @Test
    public void loginThenAStoredAccountOpensTheMainScreenAndAFingerprintFlagItsLogin() {
        logIn();
        // The device added in start() reaches the main screen's text after login.
        assertTrue(phone.screen().contains("\"Porch\""));

        // Next start: the stored account and token go straight to the main screen.
        splash();
        assertTrue(phone.front() instanceof MainActivity);

        // The only stored account, the one logIn() saved.
        AccountData account = AccountManager.get().getAccountList().get(0);
        // The flag key joins the prefix, the account and its region. Storing 1 makes the next
        // splash route to fingerprint login instead of the main screen.
        SpManager.get().put("key_fingerprint_flag" + account.account + account.region, 1);
        splash();
        assertTrue(phone.front() instanceof FingerprintLoginActivity);
    }

    @Test
    public void anExpiredTokenLogsOut() {
        logIn();

        // From here the cloud refuses the token the app holds.
        cloud.expireToken(PHONE);
        // Sends one device-list request with the expired token and no callback.
        XMHttp.toGetUserDeviceList(null);
        phone.settle(1500);
        assertTrue(phone.front() instanceof LoginActivity);
        // The key_token extra set to true marks this logout as caused by the token.
        assertTrue(phone.front().getIntent().getBooleanExtra("key_token", false));
    }

    @Test
    @Config(application = StartSignedIn.EarlierRun.class) // consent given in an earlier run: APP starts push
    public void aRingIsPushedToThePhonesRegisteredTokenAndItsTapOpensTheDoorbellsLiveView() {
        logIn();
        phone.settle(5500); // the main screen registers the push token 5 s after it opens

        // The ring goes to the push token that the main screen registered.
        cloud.ringDoorbell("DB0100");
        assertEquals("Someone rang the doorbell", latestNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(null, phone.tap("Someone rang the doorbell"));
        phone.settle(2000);
        assertTrue(phone.front() instanceof IotLiveActivity);
        // The live view opens for the rung device, named by its "sn" extra.
        assertEquals("DB0100", phone.front().getIntent().getStringExtra("sn"));
    }

    @Test
    public void anFcmMessageIsShownAndItsTapCarriesThePayloadToTheSplash() {
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("payload", "{\"sn\":\"DB0100\",\"system_id\":\"m1\",\"push\":0,\"activity\":1}");
        // The message is built directly from the bundle, so no Firebase connection is involved.
        service.onMessageReceived(new RemoteMessage(data));

        // getSavedIntent exposes the Intent inside the PendingIntent, so its target and extras can
        // be checked without firing it.
        Intent click = shadowOf(latestNotification().contentIntent).getSavedIntent();
        // The tap goes to whichever splash class PushManager is set up with.
        assertEquals(PushManager.getInstance().getSplashActivity().getName(), click.getComponent().getClassName());
        assertTrue(click.getStringExtra("payload").contains("DB0100"));
    }

    private Notification latestNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // An empty list fails here with an assertion instead of an index error on the next line.
        assertTrue(!all.isEmpty());
        return all.get(all.size() - 1);
    }
}
