/*
 * Runs the sharing screens under Robolectric against a CloudStandin server started fresh for every
 * test, with OWNER owning the Front door and Back door doorbells and FRIEND as a second account.
 * signIn() points XMHttp at the server, logs OWNER in and loads the user info and device list into
 * XmUserManager and XmDeviceManager, as the main screen does. Tests then drive InviteMainActivity,
 * InviteeInformationActivity, InviteDeviceSelectActivity and their dialogs, and check the outcome
 * on the server through invitees(). call() turns each callback-style request into a blocking one
 * that fails the test on an error or on a result that is not successful; await() runs the main
 * looper until a condition holds.
 */
package com.melvaro.xm_share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_share.R;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.XmHostManager;
import com.jalvivia.xmapi.entity.ShareParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspShareInfo;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;
import com.melvaro.xm_share.dialog.ShareEditDialog;
import com.melvaro.xm_share.dialog.SharePermissionDialog;
import com.melvaro.xm_share.dialog.ShareSucceedDialog;
import com.melvaro.xm_share.entity.SharePayload;
import com.melvaro.xm_share.utils.ShareEmailsCache;
import com.quavorio.android.CloudSession;
import com.quavorio.standin.cloud.CloudStandin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The sharing jobs against the cloud stand-in, signed in as OWNER, who owns two doorbells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareJobsTest {
    /**
     * Phone-number accounts sharing one password; the refusal test shows that an e-mail address or
     * OWNER's own number is not accepted as an invitee.
     */
    private static final String OWNER = "13800000001", FRIEND = "13900000002", PASSWORD = "Secret123";
    /**
     * Serials of OWNER's two doorbells; screens are checked by their names, Front door and Back
     * door.
     */
    private static final String FRONT = "SN0001", BACK = "SN0002";

    /**
     * A new server per test, so shares made in one test never reach another.
     */
    private CloudStandin cloud;

    /**
     * Each step needs the one before: the client is pointed at the server before login, and login
     * comes before the user info and device list calls.
     */
    @Before
    public void signIn() throws Exception {
        cloud = CloudStandin.start();
        cloud.addAccount(OWNER, PASSWORD);
        cloud.addAccount(FRIEND, PASSWORD);
        cloud.addDevice(OWNER, FRONT, "doorbell", "Front door");
        cloud.addDevice(OWNER, BACK, "doorbell", "Back door");
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
        // Clears CloudSession's remembered last tap and toast, so the first taps and toasts of the
        // test are not held back.
        CloudSession.forgetLastTapAndToast();
        XMHttp.init(app);
        XmHostManager.getInstance().setHostOverride(cloud.baseUrl());
        login(OWNER);
        // What the main screen does after login: the user's info, then the device list.
        XmUserManager.get().setXmRspUserInfo(call(cb -> XMHttp.toGetUserInfo(cb)).getPayload(RspGetUserInfo.class));
        XmDeviceManager.get().setDeviceList(call(cb -> XMHttp.toGetUserDeviceList(cb)).getPayload(RspGetUserDeviceList.class));
        // Waits until both doorbells are listed as digests, since the share screens build their
        // device lists from them.
        await(() -> XmDeviceManager.get().getDigestList().size() == 2);
    }

    /**
     * Clears the device manager and releases ToastUtils before closing this test's server, so no
     * state reaches the next test.
     */
    @After
    public void close() {
        XmDeviceManager.get().gc();
        ToastUtils.release();
        cloud.close();
    }

    /**
     * A level-3 share from OWNER shows as one row with FRIEND and the waiting status. Tapping the
     * row starts InviteeInformationActivity for a result; built with that intent it shows the same
     * invitee as a guest, with only the Front door switch on.
     */
    @Test
    public void listsWhoTheAccountSharesWithAndOpensOne() {
        share(FRIEND, 3, FRONT);
        InviteMainActivity main = Robolectric.buildActivity(InviteMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(FRIEND, ((TextView) row.findViewById(R.id.tv_email)).getText().toString());
        assertEquals(main.getString(R.string.text_waiting), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());

        DateUtils.timestamp = 0;
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(InviteeInformationActivity.class.getName(), open.getComponent().getClassName());

        InviteeInformationActivity info = Robolectric.buildActivity(InviteeInformationActivity.class, open).setup().get();
        assertEquals(FRIEND, text(info, R.id.tv_email));
        assertEquals(info.getString(R.string.text_waiting), text(info, R.id.tv_status));
        assertEquals(info.getString(R.string.text_guest), text(info, R.id.tv_permission));
        RecyclerView devices = info.findViewById(R.id.recycler_view);
        await("the owner's cameras (device_type 2 or 6) listed", () -> devices.findViewHolderForAdapterPosition(1) != null);
        assertTrue(switchOf(devices, "Front door").isChecked());
        assertFalse(switchOf(devices, "Back door").isChecked());
    }

    /**
     * The invitee is read from the server's list and passed under key_intent_name. In edit mode
     * the permission becomes admin and Back door is switched on; saving returns RESULT_OK, and the
     * server then has both devices at level 2. Deleting and confirming in the second edit finishes
     * the activity and empties the server's list.
     */
    @Test
    public void changesAnInviteesPermissionThenStopsSharing() {
        share(FRIEND, 3, FRONT);
        InviteeInformationActivity info = Robolectric.buildActivity(InviteeInformationActivity.class,
                new Intent().putExtra("key_intent_name", invitees().get(0))).setup().get();
        RecyclerView devices = info.findViewById(R.id.recycler_view);
        await("the owner's cameras (device_type 2 or 6) listed", () -> devices.findViewHolderForAdapterPosition(1) != null);

        edit(info);
        info.findViewById(R.id.layout_permissions).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SharePermissionDialog);
        picker.findViewById(R.id.layout_admin).performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals(info.getString(R.string.text_admin), text(info, R.id.tv_permission));
        switchOf(devices, "Back door").setChecked(true);
        View save = info.findViewById(R.id.tv_save_share);
        assertTrue(save.isEnabled());
        save.performClick();
        await(() -> shadowOf(info).getResultCode() == Activity.RESULT_OK);

        SharePayload.ListDTO now = invitees().get(0);
        assertEquals(2, now.getShared_list().size());
        for (SharePayload.ListDTO.SharedListDTO d : now.getShared_list()) {
            assertEquals(2, d.getLevel());
        }

        edit(info);
        info.findViewById(R.id.tv_delete_share).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(com.jalvivia.linaction.R.id.tv_id2).performClick(); // Confirm
        await(info::isFinishing);
        assertTrue(invitees().isEmpty());
    }

    /**
     * The cached number is offered in the field. Inviting FRIEND as guest to Back door closes the
     * edit dialog, shows ShareSucceedDialog and puts FRIEND in front of the older number in the
     * cache. The server then holds Back door at level 3 for FRIEND, and confirming the success
     * dialog finishes the screen.
     */
    @Test
    public void sharesChosenDevicesWithANewUserWhoIsThenOfferedTheShare() {
        ShareEmailsCache.getInstance().addEmailCache("13700000003");
        InviteDeviceSelectActivity select = Robolectric.buildActivity(InviteDeviceSelectActivity.class).setup().get();
        // The last address shared with is offered in the field.
        assertEquals("13700000003", ((EditText) select.findViewById(R.id.et_email)).getText().toString());
        RecyclerView devices = select.findViewById(R.id.recycler_view);
        await(() -> devices.findViewHolderForAdapterPosition(1) != null);
        rowNamed(devices, R.id.tv_dev_name, "Back door").performClick();

        DateUtils.timestamp = 0;
        select.findViewById(R.id.tv_invite).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(edit instanceof ShareEditDialog);
        ((EditText) edit.findViewById(R.id.et_share_phone)).setText(FRIEND);
        edit.findViewById(R.id.layout_guest).performClick();
        edit.findViewById(R.id.tv_invite).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareSucceedDialog);
        assertFalse(edit.isShowing());
        assertEquals(Arrays.asList(FRIEND, "13700000003"), ShareEmailsCache.getInstance().getEmails());

        SharePayload.ListDTO invitee = invitees().get(0);
        assertEquals(FRIEND, invitee.getUser_id());
        assertEquals(BACK, invitee.getShared_list().get(0).getSn());
        assertEquals(3, invitee.getShared_list().get(0).getLevel());

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(select.isFinishing());

        // The other account, signed in, is offered the share on its main screen.
        login(FRIEND);
        XMRspShareInfo offer = call(cb -> XMHttp.toCheckShareDeviceEvent(cb)).getPayload(XMRspShareInfo.class);
        assertNotNull(offer.getShare_id());
        assertEquals(OWNER, offer.getName());
    }

    /**
     * Tapping invite with no device selected gives the text_select_invite_device toast. With a
     * device selected, an e-mail address gives text_phone_input and OWNER's own number gives
     * text_share_yourself. The dialog stays open and nothing reaches the server.
     */
    @Test
    public void refusesNoDeviceMalformedAndOwnNumbersWithoutAsking() {
        InviteDeviceSelectActivity select = Robolectric.buildActivity(InviteDeviceSelectActivity.class).setup().get();
        RecyclerView devices = select.findViewById(R.id.recycler_view);
        await(() -> devices.findViewHolderForAdapterPosition(0) != null);
        DateUtils.timestamp = 0;
        select.findViewById(R.id.tv_invite).performClick();
        assertEquals(select.getString(R.string.text_select_invite_device), lastToast());

        rowNamed(devices, R.id.tv_dev_name, "Front door").performClick();
        DateUtils.timestamp = 0;
        select.findViewById(R.id.tv_invite).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText phone = edit.findViewById(R.id.et_share_phone);
        phone.setText("friend@example.com");
        edit.findViewById(R.id.tv_invite).performClick();
        assertEquals(select.getString(R.string.text_phone_input), lastToast());
        phone.setText(OWNER);
        edit.findViewById(R.id.tv_invite).performClick();
        assertEquals(select.getString(R.string.text_share_yourself), lastToast());
        assertTrue(edit.isShowing());
        assertTrue(invitees().isEmpty());
    }

    // ---- helpers ----

    private void login(String account) {
        // The answer is not kept; call() has already failed the test if the login was refused.
        call(cb -> XMHttp.toUserLogin(account, PASSWORD, null, cb));
    }

    /** An offer made through the app's client, as the share screen makes it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void share(String to, int level, String sn) {
        // The raw cast hands call()'s XMRspBase<Object> callback to toAddShareDevice as it is; one
        // ShareParams carries the serial and level.
        call(cb -> XMHttp.toAddShareDevice(to, Arrays.asList(new ShareParams(sn, level)), (HttpCallBack) cb));
    }

    private List<SharePayload.ListDTO> invitees() {
        // Reads the server's current list of invitees, which the tests treat as the outcome of
        // each screen action.
        return call(cb -> XMHttp.toGetShareDeviceList(null, cb)).getPayload(SharePayload.class).getList();
    }

    /**
     * Lets each request be a lambda that receives the callback call() builds.
     */
    private interface Request {
        void send(HttpCallBack<XMRspBase<Object>> callback);
    }

    private XMRspBase<Object> call(Request request) {
        // An AtomicReference, so an answer set from another thread is seen by the polling loop.
        AtomicReference<XMRspBase<Object>> answer = new AtomicReference<>();
        request.send(new HttpCallBack<XMRspBase<Object>>() {
            @Override
            public void success(XMRspBase<Object> rspBase) {
                answer.set(rspBase);
            }

            @Override
            public void error(String error) {
                fail(error);
            }
        });
        await(() -> answer.get() != null);
        // A response whose isResult() is false fails the test too, with the response's text as the
        // message.
        assertTrue(answer.get().toString(), answer.get().isResult());
        return answer.get();
    }

    /** ToastUtils shows one toast a second at most: wait that out, then read the newest. */
    private static String lastToast() {
        // Read before the pause, so the text belongs to the tap just made; the 1050 ms sleep lets
        // the next toast show. Throws NullPointerException if no toast has been shown.
        String text = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        try {
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return text;
    }

    private static void await(BooleanSupplier done) {
        await("timed out", done);
    }

    private static void await(String what, BooleanSupplier done) {
        // The 10 s limit is on the wall clock, not on the looper's clock; the condition is checked
        // before any idling, so one already true returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail(what);
            }
            // Each round runs 20 ms of main-looper tasks, then sleeps 20 ms so background threads
            // can deliver answers.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The title bar's Edit button. */
    private static void edit(Activity activity) {
        ((View) activity.findViewById(R.id.iv_title_right).getParent()).performClick();
        // The tap is made on the icon's parent, not on the icon; idling runs what the tap posted,
        // so edit mode is on when this returns.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only rows currently laid out as children are searched, not every adapter item; contentEquals
     * compares text whatever CharSequence type the TextView holds. Throws AssertionError naming
     * the row if none matches.
     */
    private static View rowNamed(RecyclerView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(nameId)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static CompoundButton switchOf(RecyclerView devices, String name) {
        // In the invitee screen's device rows the name is tv_name and the switch is sb_open.
        return rowNamed(devices, R.id.tv_name, name).findViewById(R.id.sb_open);
    }
}
