/*
 * Drives AddDeviceActivity under Robolectric, page by page, against a BleDoorbell that advertises
 * over the shadowed Bluetooth stack and a CloudStandin server that answers the app's HTTP calls.
 * Before each test, open() logs in, sets up the app's singletons, turns Bluetooth and GPS on,
 * grants permissions, builds a fresh doorbell and starts the activity; close() tears it down. The
 * helpers treat the first child of layout_root as the page on screen and advance the main looper's
 * clock so that the flow's timers and callbacks run. Each test steps through the flow, then checks
 * which BasePageView subclass is showing, the BleParams static fields, the cloud's device record,
 * toasts and dialogs.
 */
package com.melvaro.xm_add_dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.dialog.BindDevDialog;
import com.melvaro.xm_add_dev.view.AddTipsPageViewView;
import com.melvaro.xm_add_dev.view.BasePageView;
import com.melvaro.xm_add_dev.view.BatteryPageView;
import com.melvaro.xm_add_dev.view.BindDevPageView;
import com.melvaro.xm_add_dev.view.BindFailView;
import com.melvaro.xm_add_dev.view.DevNameEditPageView;
import com.melvaro.xm_add_dev.view.InstallPageView;
import com.melvaro.xm_add_dev.view.LiveTestPageView;
import com.melvaro.xm_add_dev.view.ScanBlePageView;
import com.melvaro.xm_add_dev.view.WifiInputPageView;
import com.melvaro.xm_add_dev.view.WifiListPageView;
import com.quavorio.android.CloudSession;
import com.quavorio.standin.cloud.CloudStandin;
import com.xm.ble.XMBleManager;
import com.xm.ble.standin.BleDoorbell;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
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

/**
 * The add-device flow page by page, against the BLE doorbell stand-in and the cloud stand-in,
 * logged in as the account the doorbell is added to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddDeviceActivityTest {
    /**
     * Serial the cloud manufactures and the doorbell reports; after a bind it is expected back in
     * BleParams.text_bind_sn.
     */
    private static final String SN = "XMI6110023100042";
    /**
     * Account logged in before every test; the binding test expects it to become the device's
     * owner.
     */
    private static final String USER = "owner@example.com";
    private static final byte[] WIFI_MAC = {0x1a, 0x2b, 0x3c, 0x4d, 0x5e, 0x42};
    /**
     * Static so that one server serves every test in the class: open() starts it lazily and
     * stopCloud() closes it after the last test.
     */
    private static CloudStandin cloud;
    /**
     * Kept so that close() can run the lifecycle down; a test may replace it together with
     * activity to build a second instance.
     */
    private ActivityController<AddDeviceActivity> controller;
    private AddDeviceActivity activity;
    private BleDoorbell bell;

    /**
     * Runs once, after all tests, because the cloud outlives each single test.
     */
    @AfterClass
    public static void stopCloud() {
        cloud.close();
    }

    /**
     * Login, singleton setup and device state are all prepared before setup() builds the activity,
     * so it starts logged in, with Bluetooth and location on.
     */
    @Before
    public void open() throws Exception {
        // Started inside the test's sandbox, so that its TLS comes from the same provider as the app's.
        if (cloud == null) {
            // The account is added only together with the first start, so later tests reuse it on
            // the same server.
            cloud = CloudStandin.start();
            cloud.addAccount(USER, "secret1");
        }
        // Runs for every test and clears owner, so a bind made in an earlier test does not leave
        // the doorbell owned; the wrong-password test relies on owner staying null.
        cloud.manufacture(SN, "prodDB", "A4:C1:38:00:00:42").owner = null;
        Application app = RuntimeEnvironment.getApplication();
        XMHttp.init(app);
        XMHttp.setHostTest(cloud.baseUrl());
        // Both callbacks are empty; the login is detected by polling the token below instead.
        XMHttp.toUserLogin(USER, "secret1", null, new HttpCallBack<XMRspBase<Object>>() {
            @Override
            public void success(XMRspBase<Object> rsp) {
            }

            @Override
            public void error(String msg) {
            }
        });
        // The login answer arrives asynchronously, so the test waits until the client holds a
        // non-empty token.
        settle(() -> !XMHttp.getToken().isEmpty());
        SpManager.get().init(app);
        ToastUtils.init(app);
        AppFileUtil.init(app);
        XMBleManager.getInstance().init(app);
        // Bluetooth enabled, GPS provider on and the location, scan, connect and Wi-Fi-state
        // permissions granted, so the tests start from a device in that state.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_WIFI_STATE);
        // Advertises as XMBELL-0042 under the same BLE MAC the cloud record was made with (195
        // checks it in BleParams); HomeNet at -45 and Upstairs at -70 are the networks it reports,
        // and secret123 is HomeNet's password. When the doorbell receives a bind token it
        // registers that token with the cloud, which is what lets a bind give the device an owner.
        bell = new BleDoorbell("XMBELL-0042", "A4:C1:38:00:00:42", SN, WIFI_MAC)
                .addNetwork("HomeNet", -45, 3, "secret123")
                .addNetwork("Upstairs", -70, 3, "other")
                .onBindToken((token, sn) -> cloud.registerBindToken(token, sn, "1A:2B:3C:4D:5E:42"));
        // setup() takes the activity through create, start and resume, so its first page is
        // already shown.
        controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Also called in the middle of a test to drop the first activity before a second one is
        // built; the idle lets tasks posted during destruction run.
        controller.pause().stop().destroy();
        idle(1);
    }

    /**
     * Moves the main looper's clock forward, running every task due in that span, so timers of 15
     * or 60 seconds fire without real waiting.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the app run until done (at most 20 s): its timers fire and the cloud's answers arrive. */
    private static void settle(BooleanSupplier done) {
        // Each round sleeps 20 ms of real time, letting background threads deliver network
        // answers, then runs 20 ms of looper time; 1000 rounds × 20 ms gives the 20 s limit.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a condition met in the last round still passes, and
        // one never met fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The cast throws ClassCastException if that child is not a BasePageView.
     */
    private BasePageView page() {
        ViewGroup root = activity.findViewById(R.id.layout_root);
        return (BasePageView) root.getChildAt(0);
    }

    private void click(View view) {
        // Clears CloudSession's remembered last tap and toast before each tap, so taps made in
        // quick succession by a test all reach the view.
        CloudSession.forgetLastTapAndToast();
        view.performClick();
        idle(1);
    }

    private void click(int id) {
        // Looks the id up in the current page only; views in dialogs go through the View overload.
        click(page().findViewById(id));
    }

    /** Next through the four instruction steps; the last one leads to the scan page. */
    private void throughInstructions() {
        // Stops as soon as the page is no longer the tips page, so it never taps tv_next on
        // whatever page follows; four taps at most.
        for (int i = 0; i < 4 && page() instanceof AddTipsPageViewView; i++) {
            click(R.id.tv_next);
        }
    }

    /** The row of the scan list (or Wi-Fi list) at position. */
    private View row(int position) {
        // Robolectric lays nothing out by itself: measuring and laying out at an exact 1080 × 1920
        // makes the RecyclerView create its row views. getChildAt returns the laid-out child,
        // which is null when the list has fewer rows.
        RecyclerView list = page().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /**
     * The doorbell appears by its advertised name once it advertises; tapping its row connects,
     * and two seconds later the Wi-Fi list is showing, with BleParams.mBleDevice holding the
     * tapped MAC.
     */
    @Test
    public void scanListsTheDoorbellAndATapConnectsAndOpensTheWifiList() {
        throughInstructions();
        assertTrue(page() instanceof ScanBlePageView);
        bell.advertise();
        idle(1);
        View first = row(0);
        assertEquals("XMBELL-0042", ((TextView) first.findViewById(R.id.tv_device_name)).getText().toString());

        click(first);
        idle(2);
        assertTrue(page() instanceof WifiListPageView);
        assertEquals("A4:C1:38:00:00:42", BleParams.mBleDevice.getMac());
    }

    /** Scan, tap the doorbell and wait until the Wi-Fi list page shows. */
    private void connect() {
        // Same steps as the test above; tests that need a connected doorbell start here.
        throughInstructions();
        bell.advertise();
        idle(1);
        click(row(0));
        idle(2);
        assertTrue(page() instanceof WifiListPageView);
    }

    /** ToastUtils shows its text in a view of its own. */
    private static String toast() {
        // Throws NullPointerException if no toast has been shown since the test began.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private String text(int id) {
        // Reads from the current page, not from dialogs.
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    /**
     * Trace: click() idles 1 s, then 15 s more; 16 s after the tap the page is still the scan
     * page. The doorbell then starts answering, and after 6 s more (22 s) the Wi-Fi list shows, so
     * a retry made between 16 and 22 s connected.
     */
    @Test
    public void aSilentDoorbellIsRetriedAtTwentySecondsAndConnects() {
        throughInstructions();
        bell.answer(BleDoorbell.Reach.SILENT).advertise();
        idle(1);
        click(row(0));
        idle(15);
        assertTrue(page() instanceof ScanBlePageView);
        bell.answer(BleDoorbell.Reach.ANSWERS);
        idle(6);
        assertTrue(page() instanceof WifiListPageView);
    }

    /**
     * With the doorbell silent, 60 s after the tap (1 + 59) the scan page still shows; 2 s later a
     * ProductDialog reports error_bind_code_900. Its tv_id1 button leads to the fail page, whose
     * retry goes back to the first instruction page.
     */
    @Test
    public void aDoorbellSilentForAMinuteEndsOnTheFailPageWhoseRetryStartsOver() {
        throughInstructions();
        bell.answer(BleDoorbell.Reach.SILENT).advertise();
        idle(1);
        click(row(0));
        idle(59);
        assertTrue(page() instanceof ScanBlePageView);
        idle(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProductDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.error_bind_code_900), ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        click(dialog.findViewById(R.id.tv_id1));
        assertTrue(page() instanceof BindFailView);

        click(R.id.tv_retry);
        assertTrue(page() instanceof AddTipsPageViewView);
    }

    /**
     * Confirming the manual entry with an empty name shows the text_wifi_name_input toast and
     * stays on the list. With a name and password typed in, confirming moves to the bind page and
     * stores both in BleParams. The fields and the confirm button are looked up through the
     * activity, not through page().
     */
    @Test
    public void aNetworkTypedByHandNeedsItsName() {
        connect();
        click(R.id.bt_manually_enter);
        click(activity.findViewById(R.id.tv_confirm));
        assertEquals(activity.getString(R.string.text_wifi_name_input), toast());
        assertTrue(page() instanceof WifiListPageView);

        ((EditText) activity.findViewById(R.id.et_wifi_ssid)).setText("Hidden");
        ((EditText) activity.findViewById(R.id.et_wifi_password)).setText("hidden-pass");
        click(activity.findViewById(R.id.tv_confirm));
        assertTrue(page() instanceof BindDevPageView);
        assertEquals("Hidden", BleParams.text_wifi);
        assertEquals("hidden-pass", BleParams.text_pwd);
    }

    /**
     * The page is reached directly with onPaging, skipping scan and connect. A short password is
     * refused with a toast; secret123 goes through the confirm dialog to the bind page. After the
     * activity is rebuilt, the field starts empty but HomeNet is listed, and tapping it fills in
     * both name and password, so the record outlives the activity.
     */
    @Test
    public void theWifiInputPageRemembersANetworkForTheNextDevice() {
        activity.onPaging(PageEnum.page_wifi_input);
        assertTrue(page() instanceof WifiInputPageView);
        ((EditText) page().findViewById(R.id.et_wifi)).setText("HomeNet");
        ((EditText) page().findViewById(R.id.et_password)).setText("short");
        click(R.id.tv_connect);
        assertEquals(activity.getString(R.string.text_wifi_password_error), toast());

        ((EditText) page().findViewById(R.id.et_password)).setText("secret123");
        click(R.id.tv_connect);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertTrue(page() instanceof BindDevPageView);

        // Tears the first activity down here; @After then runs close() again on the controller
        // built next.
        close();
        controller = Robolectric.buildActivity(AddDeviceActivity.class).setup();
        activity = controller.get();
        activity.onPaging(PageEnum.page_wifi_input);
        assertEquals("", text(R.id.et_wifi));
        View record = row(0);
        assertEquals("HomeNet", ((TextView) record.findViewById(R.id.tv_wifi_name)).getText().toString());
        click(record);
        assertEquals("HomeNet", text(R.id.et_wifi));
        assertEquals("secret123", text(R.id.et_password));
    }

    /**
     * The tips page's info link opens BindDevDialog; its contact link starts WebActivity with the
     * cloud's /web/help address. settle() waits because that start comes after a cloud answer.
     */
    @Test
    public void theInstructionsHintOffersHelpThatOpensTheCloudsHelpPage() {
        click(R.id.tv_page_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BindDevDialog);
        click(dialog.findViewById(R.id.tv_contact_us));
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(cloud.baseUrl() + "/web/help", web.getStringExtra("url"));
    }

    /** From the networks the doorbell sees, pick HomeNet, type this password and confirm. */
    private void pickHomeNet(String password) {
        // Extra 3 s lets the doorbell's network list reach the page.
        connect();
        idle(3);
        View first = row(0);
        // HomeNet comes first and Upstairs second; HomeNet has the stronger signal (-45 against
        // -70) and was also added first.
        assertEquals("HomeNet", ((TextView) first.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals("Upstairs", ((TextView) row(1).findViewById(R.id.tv_wifi_name)).getText().toString());
        click(first);
        assertEquals("HomeNet", ((EditText) activity.findViewById(R.id.et_wifi_ssid)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_wifi_password)).setText(password);
        click(activity.findViewById(R.id.tv_confirm));
        assertTrue(page() instanceof BindDevPageView);
        // The signal of the tapped network is stored as well: HomeNet's -45.
        assertEquals(-45, BleParams.sign_wifi);
    }

    /**
     * With the right password the flow reaches the naming page, the cloud records USER as owner
     * and BleParams holds the serial; a typed name is saved to the cloud, and the activity
     * finishes once that is done.
     */
    @Test
    public void theDoorbellJoinsWifiWithTheBindTokenAndIsNamedIntoTheAccountsList() {
        pickHomeNet("secret123");
        settle(() -> page() instanceof DevNameEditPageView);
        assertEquals(USER, cloud.device(SN).owner);
        assertEquals(SN, BleParams.text_bind_sn);

        ((EditText) page().findViewById(R.id.et_device_name)).setText("Front door");
        click(R.id.tv_confirm);
        settle(activity::isFinishing);
        assertEquals("Front door", cloud.device(SN).name);
    }

    /**
     * The doorbell refuses the password, so the fail message shows error_bind_code_100002 followed
     * by "[100002]", and the cloud device stays without an owner. Retry goes back to the first
     * instruction page.
     */
    @Test
    public void aWrongPasswordFailsTheBindWithTheDoorbellsReasonAndRetryStartsOver() {
        pickHomeNet("wrong-pass");
        settle(() -> page().findViewById(R.id.text_fail_message).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_bind_code_100002) + "[100002]", text(R.id.text_fail_message));
        assertNull(cloud.device(SN).owner);

        click(R.id.tv_retry);
        assertTrue(page() instanceof AddTipsPageViewView);
    }

    /**
     * After a disconnect while binding, the fail page shows error_bind_code_900 followed by
     * "[-10]" as title and text_ble_dissconect as tips; retry starts over at the instructions.
     */
    @Test
    public void losingTheDoorbellWhileBindingShowsTheFailPageWhoseRetryStartsOver() {
        pickHomeNet("secret123");
        // The doorbell drops the link (it went out of range) before the bind token reaches it.
        BluetoothGatt gatt = XMBleManager.getInstance().getBluetoothGatt(BleParams.mBleDevice);
        // The GATT callback is called directly with STATE_DISCONNECTED, as the stack would call it
        // when the link drops.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
        idle(3);
        assertTrue(page() instanceof BindFailView);
        assertEquals(activity.getString(R.string.error_bind_code_900) + "[-10]", text(R.id.tv_fail_title));
        assertEquals(activity.getString(R.string.text_ble_dissconect), text(R.id.tv_fail_tips));

        click(R.id.tv_retry);
        assertTrue(page() instanceof AddTipsPageViewView);
    }

    /**
     * String events received on the default EventBus while this test object is registered.
     */
    private final List<String> bus = new ArrayList<>();

    @Subscribe
    public void onBus(String event) {
        bus.add(event);
    }

    /**
     * Battery page, then install page, then live test page; the step to the live test page posts
     * "bus_device_list_load". The activity stays open there and finishes on the last tv_next.
     */
    @Test
    public void batteryInstallAndLiveTestPagesStepThroughToTheEnd() {
        activity.onPaging(PageEnum.page_battery);
        assertTrue(page() instanceof BatteryPageView);
        click(R.id.tv_next);
        assertTrue(page() instanceof InstallPageView);

        // Registered only around the tap that posts the event; the finally unregisters even if the
        // tap throws, so the object does not stay on the shared bus for later tests.
        EventBus.getDefault().register(this);
        try {
            click(R.id.tv_next);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(page() instanceof LiveTestPageView);
        assertTrue(bus.contains("bus_device_list_load"));
        assertFalse(activity.isFinishing());
        click(R.id.tv_next);
        assertTrue(activity.isFinishing());
    }
}
