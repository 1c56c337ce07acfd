/*
 * Covers the login screen against the local cloud: the first-start consent dialog, the form's
 * enabling rules, a refused and an accepted password login, and the saved-account list that a
 * successful login fills. Each test builds a fresh LoginActivity through open(), which also drains
 * the main looper so work the screen posts on start, such as showing the consent dialog, has run
 * before the assertions. The base class stores key_agree as 1 before every test, so the two
 * consent tests set it back to 0 before opening.
 */
package com.jalvivia.xm_login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.xm_login.CloudScreenTest;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.dialog.FirstStartDialog;
import com.jalvivia.xmapi.XMHttp;
import com.quavorio.android.CloudSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginActivityTest extends CloudScreenTest {
    private static final String PHONE = "13800138000";

    /**
     * Builds and resumes the screen, then runs the pending main-looper work.
     */
    private LoginActivity open() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void firstStartAsksForConsentWithItsTwoLinksAndAgreeingTicksTheAgreement() throws Exception {
        // 0 counts as not yet agreed, which makes the screen show FirstStartDialog when it opens.
        SpManager.get().put("key_agree", 0);
        LoginActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstStartDialog && dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_text);
        // The dialog's links are ClickableSpans in its text. The test expects index 0 to open the
        // terms of service and index 1 the privacy policy, each passed as the "url" extra of a
        // started activity.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(text);
        assertEquals(Constans.Url.url_termsOfService, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(text);
        assertEquals(Constans.Url.url_privacyPolicy, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // Confirming dismisses the dialog, stores key_agree as 1 and ticks the agreement box,
        // which the screen marks by setting the view's tag.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, SpManager.get().getInt("key_agree", 0));
        assertNotNull(activity.findViewById(R.id.iv_agreement).getTag());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusingConsentClosesTheLoginScreen() {
        SpManager.get().put("key_agree", 0);
        LoginActivity activity = open();
        // Cancelling leaves key_agree at 0 and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, SpManager.get().getInt("key_agree", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongFormatKeepsLoginOffAndShowsThePasswordRule() {
        LoginActivity activity = open();
        View login = activity.findViewById(R.id.bt_login);
        View rule = activity.findViewById(R.id.tv_password_error_tips);

        // "abcdefgh" fails the password rule that "Abcdefg1" later passes, so login stays disabled
        // and the rule text shows.
        type(activity, R.id.et_phone, "2345");
        type(activity, R.id.et_password, "abcdefgh");
        assertFalse(login.isEnabled());
        assertEquals(View.VISIBLE, rule.getVisibility());

        // A valid phone alone does not enable login. Only once the password also passes does the
        // button enable and the rule hide.
        type(activity, R.id.et_phone, PHONE);
        assertFalse(login.isEnabled());
        type(activity, R.id.et_password, "Abcdefg1");
        assertEquals(View.GONE, rule.getVisibility());
        assertTrue(login.isEnabled());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheCloudsMessage() throws Exception {
        // The cloud knows only "Abcdefg1", so "Abcdefg2" is refused.
        cloud.addAccount(PHONE, "Abcdefg1");
        LoginActivity activity = open();
        type(activity, R.id.et_phone, PHONE);
        type(activity, R.id.et_password, "Abcdefg2");
        tap(activity, R.id.bt_login);
        // The refusal text is the xmapi code_200002 string, which the screen toasts when the cloud
        // refuses the password.
        String refused = activity.getString(com.jalvivia.xmapi.R.string.code_200002);
        waitFor(() -> refused.equals(toast()));
        // A refused login reports nothing to AppBridge and saves no account. The last check shows
        // the button still has its click listener afterwards.
        assertEquals(null, loggedIn);
        assertEquals(0, AccountManager.get().getSize());
        assertTrue(activity.findViewById(R.id.bt_login).performClick());
    }

    @Test
    public void rightPasswordLogsInAndTheAccountIsListedNextTime() throws Exception {
        cloud.addAccount(PHONE, "Abcdefg1");
        LoginActivity activity = open();
        type(activity, R.id.et_phone, PHONE);
        type(activity, R.id.et_password, "Abcdefg1");
        tap(activity, R.id.bt_login);
        waitFor(() -> loggedIn != null);
        assertEquals(PHONE, loggedIn[0]);
        // The token handed to AppBridge is the one XMHttp kept from the login answer.
        assertEquals(XMHttp.getToken(), loggedIn[1]);

        // A second screen reads the account the login saved: the phone is prefilled and the list
        // toggle is shown.
        LoginActivity again = open();
        assertEquals(PHONE, ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_email_list).getVisibility());
        tap(again, R.id.login_email_list);
        // Advances the main looper's clock by 400 ms so delayed work posted by opening the list
        // has run before visibility is checked.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        RecyclerView list = again.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_account_list).getVisibility());
        assertEquals(PHONE, ((TextView) list.getChildAt(0).findViewById(R.id.a_email)).getText().toString());

        // Picking the saved account fills it in and closes the list.
        type(again, R.id.et_phone, "");
        // The item click below is a plain performClick, so the tap-and-toast record is cleared
        // first, as tap() does.
        CloudSession.forgetLastTapAndToast();
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(PHONE, ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
        // The screen closes the list by making it INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.layout_account_list).getVisibility());
    }
}
