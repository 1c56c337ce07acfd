/*
 * Robolectric tests of the device cards on MainActivity, each starting from a signed-in
 * CloudSession whose account owns one device, "DB0001", named "Front door". open() builds the
 * screen and waits until the given number of cards is loaded and the first card is laid out.
 * card() reads views from that first child. The tests click card rows and check dialogs, toasts,
 * the clipboard, a device property over MQTT and the activities found through
 * CloudSession.started.
 */
package com.quavorio.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.melvaro.xm_add_dev.AddDeviceActivity;
import com.quavorio.android.CloudSession;
import com.quavorio.android.R;
import com.quavorio.android.activity.MainActivity;
import com.quavorio.android.adapter.DeviceListAdapter;
import com.quavorio.android.dialog.CameraOffDialog;
import com.quavorio.android.dialog.TemporaryPasswordDialog;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.standin.mqtt.DeviceStandin;
import com.quavorio.xm_live_iot.activity.IotLiveActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The devices tab of the main screen: cards, refresh, live view, one-time password, web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabDeviceListFragmentTest {
    private CloudSession session;
    private CloudStandin.Device front;
    private ActivityController<MainActivity> screen;
    private MainActivity activity;

    @Before
    public void signIn() throws Exception {
        session = new CloudSession().signIn();
        // front is kept for its info, admin password and one-time password, which the tests set or
        // compare.
        front = session.cloud.addDevice(CloudSession.USER, "DB0001", "prodA", "Front door");
    }

    @After
    public void close() {
        // screen is assigned only in open(), so every test must call it first.
        screen.pause().stop().destroy();
        session.close();
    }

    private RecyclerView open(int cards) {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three conditions: the adapter's count, at least one child view, and a name view in the
        // first child, so card() works right after.
        CloudSession.await(() -> cards(list) == cards && list.getChildCount() > 0 && card(list, R.id.tv_dev_name) != null);
        return list;
    }

    private static int cards(RecyclerView list) {
        return ((DeviceListAdapter) list.getAdapter()).getData().size();
    }

    private View card(RecyclerView list, int id) {
        // Always the first card shown; with two devices only that one is inspected.
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void listsTheDevicesAsCardsRefreshesOnPullAndOffersAdding() {
        RecyclerView list = open(1);
        assertEquals("Front door", ((TextView) card(list, R.id.tv_dev_name)).getText().toString());
        // With a single device the page number is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_page_number).getVisibility());

        session.cloud.addDevice(CloudSession.USER, "DB0002", "prodA", "Back door");
        ((SmartRefreshLayout) activity.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // The second device shows up only after the refresh reloads the list.
        CloudSession.await(() -> cards(list) == 2);
        // "1/2" reads as the first card of two.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_page_number)).getText().toString());

        activity.findViewById(R.id.iv_add_device).performClick();
        CloudSession.started(activity, AddDeviceActivity.class);
    }

    @Test
    public void cameraOffCardTurnsTheCameraOnOverMqttThenOpensLive() throws Exception {
        // Set before the screen opens, so the card loads with the camera off.
        front.info.addProperty("camera_on", 0);
        // The device returned for "DB0001" is kept so its camera_on property can be read at the
        // end.
        DeviceStandin device = session.withMqtt("DB0001");
        RecyclerView list = open(1);
        // The test waits for the MQTT connection before tapping the preview.
        CloudSession.await(() -> com.xm.xm_mqtt.XmMqttManager.get().isConnected());

        card(list, R.id.layout_preview).performClick();
        Dialog off = ShadowDialog.getLatestDialog();
        assertTrue(off instanceof CameraOffDialog);
        off.findViewById(R.id.tv_confirm).performClick();

        Intent live = CloudSession.started(activity, IotLiveActivity.class);
        assertEquals("DB0001", live.getStringExtra("sn"));
        assertFalse(off.isShowing());
        // The property may come back as true or as 1; replacing "true" with "1" accepts both
        // forms.
        assertEquals("1", device.property("camera_on").getAsString().replace("true", "1"));
    }

    @Test
    public void oneTimePasswordNeedsTheAdminPasswordAndCanBeCopied() {
        RecyclerView list = open(1);
        card(list, R.id.layout_password).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TemporaryPasswordDialog);
        // Confirming with an empty password only raises a toast, and the dialog stays open.
        ask.findViewById(R.id.tv_confirm).performClick();
        assertEquals("Enter the device admin password", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        ((EditText) ask.findViewById(R.id.et_password)).setText(front.adminPassword);
        ask.findViewById(R.id.tv_confirm).performClick();
        // The result dialog is recognised by its tv_copy view, since the latest dialog changes
        // from ask to it.
        CloudSession.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy) != null);
        Dialog copy = ShadowDialog.getLatestDialog();
        assertFalse(ask.isShowing());
        assertEquals(front.oneTimePassword, ((TextView) copy.findViewById(R.id.tv_password)).getText().toString());
        copy.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must hold the same password the dialog showed.
        assertEquals(front.oneTimePassword, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void settingsShareAndCloudOpenTheDevicePages() throws InterruptedException {
        RecyclerView list = open(1);
        // Parallel arrays: row i must open a web page whose URL holds pages[i] and whose title is
        // titles[i].
        int[] rows = {R.id.layout_setting, R.id.layout_share_device, R.id.layout_club};
        String[] pages = {"settings", "share", "cloud"};
        String[] titles = {"Settings", "Share", "Cloud storage"};
        for (int i = 0; i < rows.length; i++) {
            Thread.sleep(250); // a second tap within 200 ms is dropped
            card(list, rows[i]).performClick();
            Intent page = CloudSession.started(activity, WebActivity.class);
            // The URL must contain the page's path with sn=DB0001, and the URL itself is the
            // failure message.
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("/web/device/" + pages[i] + "?sn=DB0001"));
            assertEquals(titles[i], page.getStringExtra("title"));
        }
    }
}
