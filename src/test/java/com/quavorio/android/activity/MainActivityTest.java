/*
 * Opens MainActivity with Robolectric's ActivityController over a CloudSession signed in as
 * CloudSession.USER, whose account is named "Alice" and holds device DB0001. Each test first sets
 * up state in the cloud, then opens the screen. It then waits with CloudSession.await until the
 * HTTP or MQTT result shows up in views, dialogs, XmDeviceManager or cloud.log(). close() takes
 * the controller through pause, stop and destroy before closing the session, so every test must
 * call open(). The share-offer tests add a second account, OWNER, that shares a device with the
 * user through the cloud API.
 */
package com.quavorio.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.quavorio.android.CloudSession;
import com.quavorio.android.R;
import com.quavorio.android.dialog.MembershipPackageDialog;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.standin.mqtt.DeviceStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

/** The main screen's start, share offers, version check, leaving, and MQTT notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {
    /**
     * The sharing owner's account, registered only by shareOffer().
     */
    private static final String OWNER = "13900139000";
    private CloudSession session;
    private CloudStandin cloud;

    @Before
    public void signIn() throws Exception {
        // The token and user info are in place before any screen opens.
        session = new CloudSession().signIn();
        cloud = session.cloud;
        // Set before the screen opens; the screen's own user-info request returns this name, which
        // is what the first test waits for.
        cloud.account(CloudSession.USER).nickname = "Alice";
        // The device the MQTT test publishes for.
        cloud.addDevice(CloudSession.USER, "DB0001", "prodA", "Front door");
    }

    /**
     * Set by open(); close() uses it, so every test has to open the screen.
     */
    private ActivityController<MainActivity> screen;

    @After
    public void close() {
        // The screen ends its life first, then the session closes its MQTT, bridge and cloud.
        screen.pause().stop().destroy();
        session.close();
    }

    private MainActivity open() {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        return screen.get();
    }

    @Test
    public void startShowsTheUserAndAvatarAndARequiredUpdateThatCannotBeClosed() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 8x8 JPEG, so the avatar download can be checked by its byte length.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        cloud.putFile("/files/avatar/alice.jpg", jpeg.toByteArray());
        cloud.account(CloudSession.USER).avatarUrl = cloud.baseUrl() + "/files/avatar/alice.jpg";
        // Version 20000, named 2.0.0, marked as required; the required flag is what hides the
        // close icon and keeps the dialog up.
        cloud.setAppVersion(20000, "2.0.0", true);

        MainActivity activity = open();
        TextView name = activity.findViewById(R.id.tv_user_name);
        // The name arrives over HTTP after the screen opens, so the test waits for it.
        CloudSession.await(() -> "Alice".contentEquals(name.getText()));
        assertEquals(CloudSession.USER, ((TextView) activity.findViewById(R.id.tv_user_email)).getText().toString());
        File avatar = new File(XmUserManager.get().getUserAvatar());
        // Equal length means the whole avatar was downloaded and written to the path XmUserManager
        // holds.
        CloudSession.await(() -> avatar.length() == jpeg.size());

        CloudSession.await(() -> ShadowDialog.getLatestDialog() instanceof MembershipPackageDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.0.0 is available", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.iv_close).getVisibility());
        // Learn more leaves a required update on screen, and the dialog cannot be cancelled
        // either.
        update.findViewById(R.id.tv_learn_more).performClick();
        assertTrue(update.isShowing());
        assertFalse(shadowOf(update).isCancelable());
    }

    private Dialog shareOffer(MainActivity activity) throws Exception {
        cloud.addAccount(OWNER, "Owner123").nickname = "Bob";
        cloud.addDevice(OWNER, "DB0009", "prodA", "Bob's door");
        // The owner logs in as a second client and shares DB0009 with USER at level 3.
        session.post(session.login(OWNER, "Owner123"), "AddShareDevice",
                "{\"to_user\":\"" + CloudSession.USER + "\",\"share_list\":[{\"sn\":\"DB0009\",\"level\":3}]}");
        // Advances the main looper's clock 2 s before waiting for the offer dialog.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        CloudSession.await(() -> ShadowDialog.getLatestDialog() instanceof ProductDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer names the owner by the nickname set above, Bob.
        assertEquals("Bob wants to share a device with you. Accept?",
                ((TextView) offer.findViewById(R.id.tv_message)).getText().toString());
        return offer;
    }

    @Test
    public void acceptedShareOfferReloadsTheDeviceList() throws Exception {
        MainActivity activity = open();
        // tv_id2 accepts the offer; the device list is then reloaded, so DB0009 gets a digest.
        shareOffer(activity).findViewById(R.id.tv_id2).performClick();
        CloudSession.await(() -> XmDeviceManager.get().getDeviceDigest("DB0009") != null);
        assertTrue(cloud.log().toString().contains("accepted share"));
    }

    @Test
    public void refusedShareOfferIsDropped() throws Exception {
        MainActivity activity = open();
        // tv_id1 refuses the offer; the cloud logs the refusal and the device list never gains
        // DB0009.
        shareOffer(activity).findViewById(R.id.tv_id1).performClick();
        CloudSession.await(() -> cloud.log().toString().contains("refused share"));
        assertEquals(null, XmDeviceManager.get().getDeviceDigest("DB0009"));
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() {
        MainActivity activity = open();
        // The first press only shows the toast and starts a 3 s window.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(activity.isFinishing());
        // 3.5 s later the window has closed, so the next press counts as a first press again.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The second press within the window finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mqttNotificationsUpdateDevicesRingOfferSharesAndLogOutElsewhere() throws Exception {
        // MQTT is set up before the screen opens, so the app's client connects to the broker when
        // the screen starts.
        DeviceStandin device = session.withMqtt("DB0001");
        MainActivity activity = open();
        CloudSession.await(() -> XmDeviceManager.get().getDeviceDigest("DB0001") != null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The device list loads, the clock moves on 2 s, and the test waits until the app is
        // subscribed where the device publishes.
        CloudSession.await(device::appListens);

        device.publishOnlineStatus(0);
        CloudSession.await(() -> XmDeviceManager.get().getDeviceDigest("DB0001").getOnline_status() == 0);

        device.publishProperty("battery", 20);
        CloudSession.await(() -> XmDeviceManager.get().getDeviceDigest("DB0001").getDevice_info().getBattery() == 20);

        // The device-list requests so far; the update-complete notice must trigger at least one
        // more.
        long lists = cloud.log().stream().filter(l -> l.contains("GetUserDeviceList")).count();
        device.publishUpdateComplete();
        CloudSession.await(() -> cloud.log().stream().filter(l -> l.contains("GetUserDeviceList")).count() > lists);

        device.ringDoorbell(null);
        // The ring reaches AppBridge's onNotificationToLive, which CloudSession records in toLive.
        CloudSession.await(() -> session.toLive.contains("DB0001"));

        // A share notice over MQTT raises the same offer dialog as the HTTP path.
        device.publishUserShared("Carol", "share-1");
        CloudSession.await(() -> ShadowDialog.getLatestDialog() instanceof ProductDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // A UserLogout notice for this user's uuid must reach AppBridge's onLoginOut exactly once.
        session.noticeToApp("{\"method\":\"EventNotify\",\"notifyId\":\"UserLogout\",\"code\":100401,"
                + "\"payload\":{\"uuid\":\"" + cloud.account(CloudSession.USER).uuid + "\"}}");
        CloudSession.await(() -> session.logouts.get() == 1);
    }
}
