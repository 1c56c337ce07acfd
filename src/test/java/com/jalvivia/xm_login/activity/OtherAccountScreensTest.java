/*
 * Opens each account screen directly with the extras it expects and walks it through one job
 * against the local cloud. Each test then checks the cloud's record of the account, AppBridge's
 * login report or the screen's result. The helper open() sets the screen class on a caller-built
 * Intent, so each test only fills in extras. Codes sent by SMS or e-mail are read back with
 * cloud.lastCode, so a test waits until a code request has reached the cloud before typing the
 * code.
 */
package com.jalvivia.xm_login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.xm_login.CloudScreenTest;
import com.jalvivia.xm_login.R;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.http.HttpCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account screens that only the web bridge starts: each opens and does its one job. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OtherAccountScreensTest extends CloudScreenTest {
    private static final String PHONE = "13600136000";
    private static final String EMAIL = "ann@example.com";

    /**
     * Intent.setClass returns the same Intent, so the caller's extras travel with it into
     * buildActivity.
     */
    private <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
    }

    @Test
    public void forgotPasswordScreenAsksForTheSmsCodeThenSetsTheNewPassword() throws Exception {
        // The account is created first so the reset has a password in the cloud to replace.
        cloud.addAccount(PHONE, "Abcdefg1");
        // With the phone given through key_login_user_id, submit is enabled before anything is
        // typed.
        ForgotPasswordActivityUser activity = open(ForgotPasswordActivityUser.class, new Intent().putExtra("key_login_user_id", PHONE));
        assertTrue(activity.findViewById(R.id.bt_submit).isEnabled());
        // The first submit asks for the SMS code. The second step appears once the answer arrives,
        // and submit stays disabled until the code and new password are typed.
        tap(activity, R.id.bt_submit);
        View step2 = activity.findViewById(R.id.layout_verify2);
        waitFor(() -> step2.getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.bt_submit).isEnabled());

        type(activity, R.id.et_verify, cloud.lastCode(PHONE));
        type(activity, R.id.et_new_password, "Newpass22");
        tap(activity, R.id.bt_submit);
        // Success finishes the screen, and waitFor keeps the looper running until then.
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.text_password_rest_succeed), toast());
        // Reads the password stored by the cloud, showing the reset reached it.
        assertEquals("Newpass22", cloud.account(PHONE).password);
    }

    @Test
    public void emailCodeScreenResendsTheCodeAndResetsThePassword() throws Exception {
        cloud.addAccount(EMAIL, "Abcdefg1");
        ForgotPasswordWaitingActivityUser activity = open(ForgotPasswordWaitingActivityUser.class,
                new Intent().putExtra("email", EMAIL).putExtra("region", "CN"));
        // Waits for both a code in the cloud and the success toast, since the toast only follows
        // the cloud's answer.
        tap(activity, R.id.tv_resend);
        waitFor(() -> cloud.lastCode(EMAIL) != null && activity.getString(R.string.text_operate_successfully).equals(toast()));

        type(activity, R.id.et_verification_code, cloud.lastCode(EMAIL));
        type(activity, R.id.et_password, "Newpass22");
        // Submit enables once the code and the password are both filled.
        assertTrue(activity.findViewById(R.id.bt_submit).isEnabled());
        tap(activity, R.id.bt_submit);
        waitFor(activity::isFinishing);
        assertEquals("Newpass22", cloud.account(EMAIL).password);
    }

    @Test
    public void verificationCodeScreenRegistersWithTheCodeAndLogsIn() throws Exception {
        // With type 1 and a password, this screen registers the account with the typed code and
        // then logs in.
        VerificationCodeActivity activity = open(VerificationCodeActivity.class, new Intent().putExtra("type", 1)
                .putExtra("email", EMAIL).putExtra("password", "Abcdefg1").putExtra("region", "CN").putExtra("key_intent_name", "Ann"));
        // On this screen tv_retry_time is the control that sends the code.
        tap(activity, R.id.tv_retry_time);
        waitFor(() -> cloud.lastCode(EMAIL) != null);
        type(activity, R.id.et_verification_code, cloud.lastCode(EMAIL));
        assertTrue(activity.findViewById(R.id.bt_verification_code).isEnabled());
        tap(activity, R.id.bt_verification_code);
        waitFor(() -> loggedIn != null);
        assertEquals(EMAIL, loggedIn[0]);
        // The account did not exist before this test, so a stored password shows the registration
        // went through.
        assertEquals("Abcdefg1", cloud.account(EMAIL).password);
    }

    @Test
    public void verificationCodeScreenRefusesAWrongResetCodeAndOpensTheResetScreenWithTheRightOne() throws Exception {
        cloud.addAccount(EMAIL, "Abcdefg1");
        // Without type and password, the screen checks a reset code and forwards it instead of
        // registering.
        VerificationCodeActivity activity = open(VerificationCodeActivity.class, new Intent().putExtra("email", EMAIL).putExtra("region", "CN"));
        tap(activity, R.id.tv_retry_time);
        waitFor(() -> cloud.lastCode(EMAIL) != null);
        String code = cloud.lastCode(EMAIL);
        TextView tips = activity.findViewById(R.id.tv_hide_tips);
        // Changes only the first character, so the wrong code keeps the right length. A leading 9
        // becomes 0 and anything else becomes 9, for example 123456 becomes 923456.
        type(activity, R.id.et_verification_code, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        tap(activity, R.id.bt_verification_code);
        // A wrong code shows text_verification_code_error in tv_hide_tips and starts no screen.
        waitFor(() -> activity.getString(R.string.text_verification_code_error).equals(tips.getText().toString()));
        // peekNextStartedActivity leaves the queue unchanged, unlike getNextStartedActivity.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        type(activity, R.id.et_verification_code, code);
        tap(activity, R.id.bt_verification_code);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The accepted code is handed on as the "verify" extra for the reset screen.
        assertEquals(code, reset.getStringExtra("verify"));
    }

    @Test
    public void resetPasswordScreenSetsTheNewPasswordAndLogsIn() throws Exception {
        cloud.addAccount(PHONE, "Abcdefg1");
        // The reset screen is given a code that has already been sent, so the test requests one
        // with the same XMHttp call the app uses and ignores its callback.
        XMHttp.toGetPhoneVerifyCode(PHONE, 2, "CN", new HttpCallBack<XMRspBase>() {
            public void success(XMRspBase response) { }
            public void error(String errorStr) { }
        });
        waitFor(() -> cloud.lastCode(PHONE) != null);
        ResetPasswordActivity activity = open(ResetPasswordActivity.class, new Intent().putExtra("email", PHONE)
                .putExtra("region", "CN").putExtra("verify", cloud.lastCode(PHONE)));
        type(activity, R.id.et_password, "Newpass22");
        // A confirmation one character short makes tv_input_state show the mismatch message.
        type(activity, R.id.et_password_affirm, "Newpass2");
        assertEquals(activity.getString(R.string.text_input_password_different), ((TextView) activity.findViewById(R.id.tv_input_state)).getText().toString());
        type(activity, R.id.et_password_affirm, "Newpass22");
        tap(activity, R.id.bt_commit);
        waitFor(() -> loggedIn != null);
        assertEquals(PHONE, loggedIn[0]);
        assertEquals("Newpass22", cloud.account(PHONE).password);
    }

    @Test
    public void registrationMailScreenSendsTheRegistrationAgain() throws Exception {
        // With type 1 and a password, this is the registration-mail screen. It shows the address
        // and starts with resend disabled.
        ResponseSucceedActivity activity = open(ResponseSucceedActivity.class, new Intent().putExtra("type", 1)
                .putExtra("email", EMAIL).putExtra("password", "Abcdefg1").putExtra("region", "CN"));
        assertEquals(EMAIL, ((TextView) activity.findViewById(R.id.tv_send_tips)).getText().toString());
        assertFalse(activity.findViewById(R.id.bt_resend).isEnabled());
        tap(activity, R.id.bt_resend);
        // The stand-in only registers with an SMS/e-mail code, so it answers this mail-link
        // registration with a refusal; the screen shows whatever the cloud answers.
        waitFor(() -> toast() != null);
        // cloud.log holds one line per request, so this finds the UserRegister call that carries
        // the address.
        assertTrue(cloud.log().stream().anyMatch(line -> line.contains("UserRegister") && line.contains(EMAIL)));

        // The password-reset mail screen sends nothing again, so no loading dialog is left waiting.
        ResponseSucceedActivity reset = open(ResponseSucceedActivity.class, new Intent().putExtra("email", EMAIL));
        tap(reset, R.id.bt_resend);
        // No loading dialog is showing, so the tap began no request.
        assertFalse(LoadingDialog.instance().isShowing());
    }

    @Test
    public void regionPickerListsTheRegionsWithTheCurrentOneFirstAndReturnsThePick() throws Exception {
        // The "country" extra marks GB as the current region.
        UserCountryActivity activity = open(UserCountryActivity.class, new Intent().putExtra("country", "GB"));
        RecyclerView list = activity.findViewById(R.id.rv_city);
        // Measuring and laying out inside the condition lets the list create its rows as soon as
        // the adapter has data, even if it is filled later on the looper.
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        // More than 100 rows shows the full region list was loaded, not just the current one.
        assertTrue(list.getAdapter().getItemCount() > 100);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_city_name);
        // The current region comes first, with its name ending in the text_current label and its
        // dialling code, +44 for GB.
        assertTrue(first.getText().toString().endsWith(activity.getString(R.string.text_current)));
        assertEquals("+44", ((TextView) list.getChildAt(0).findViewById(R.id.tv_city_code)).getText().toString());

        // Picking a row finishes the screen with RESULT_OK and the picked region's code in the
        // "country" extra.
        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("GB", shadowOf(activity).getResultIntent().getStringExtra("country"));
    }
}
