/*
 * Drives RegisterActivityUser in both of its modes, chosen by the boolean key_flag extra: false
 * registers a new phone account and true resets a forgotten password. Both paths get an SMS code
 * through requestCode, type it with a password and submit. Each test then checks the password the
 * cloud stored.
 */
package com.jalvivia.xm_login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jalvivia.xm_login.CloudScreenTest;
import com.jalvivia.xm_login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RegisterActivityUserTest extends CloudScreenTest {
    private static final String PHONE = "13900139000";

    private RegisterActivityUser open(boolean forgotPassword) {
        // key_flag selects the page title and what the submit button does.
        Intent intent = new Intent(app, RegisterActivityUser.class).putExtra("key_flag", forgotPassword);
        return Robolectric.buildActivity(RegisterActivityUser.class, intent).setup().get();
    }

    /** Asks for a code and waits until the cloud has sent it and the resend countdown runs. */
    private String requestCode(RegisterActivityUser activity) throws Exception {
        tap(activity, R.id.tv_get_verify);
        TextView getCode = activity.findViewById(R.id.tv_get_verify);
        // Once the code is sent, the button shows a countdown from 120 formatted with
        // text_retry_time and is disabled. Seeing the first count shows the cloud's answer has
        // arrived.
        waitFor(() -> getCode.getText().toString().equals(String.format(activity.getString(R.string.text_retry_time), 120)));
        assertFalse(getCode.isEnabled());
        return cloud.lastCode(PHONE);
    }

    @Test
    public void registersWithTheSmsCode() throws Exception {
        RegisterActivityUser activity = open(false);
        assertEquals(activity.getString(R.string.text_register_account), ((TextView) activity.findViewById(R.id.tv_title_page)).getText().toString());
        // Get-code starts disabled. In this test it becomes usable after the phone is typed and
        // the agreement ticked.
        assertFalse(activity.findViewById(R.id.tv_get_verify).isEnabled());
        type(activity, R.id.et_phone, PHONE);
        tap(activity, R.id.iv_agreement);
        String code = requestCode(activity);

        type(activity, R.id.et_verify, code);
        type(activity, R.id.et_password, "Abcdefg1");
        assertTrue(activity.findViewById(R.id.bt_register).isEnabled());
        tap(activity, R.id.bt_register);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.text_register_succeed), toast());
        assertEquals("Abcdefg1", cloud.account(PHONE).password);
    }

    @Test
    public void resetsAForgottenPasswordWithTheSmsCode() throws Exception {
        cloud.addAccount(PHONE, "Abcdefg1");
        RegisterActivityUser activity = open(true);
        assertEquals(activity.getString(R.string.text_forgot_password), ((TextView) activity.findViewById(R.id.tv_title_page)).getText().toString());
        type(activity, R.id.et_phone, PHONE);
        // In reset mode the first tap opens a dialog, which is confirmed before requestCode taps
        // for the code.
        tap(activity, R.id.tv_get_verify);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        String code = requestCode(activity);

        type(activity, R.id.et_verify, code);
        type(activity, R.id.et_password, "Newpass22");
        tap(activity, R.id.bt_register);
        // Reset mode reports success by toast, so the test waits for the toast rather than for the
        // screen to finish.
        waitFor(() -> activity.getString(R.string.text_password_rest_succeed).equals(toast()));
        assertEquals("Newpass22", cloud.account(PHONE).password);
    }
}
