package com.jalvivia.xm_login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.dialog.FirstStartDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    @Before
    public void init() {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
    }

    private LoginActivity open() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void firstStartAsksForConsentAndAgreeingTicksTheAgreement() {
        LoginActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstStartDialog && dialog.isShowing());
        TextView text = dialog.findViewById(R.id.tv_text);
        assertTrue(text.getText().toString().contains(activity.getString(R.string.text_register_agreement1)));

        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, SpManager.get().getInt("key_agree", 0));
        assertNotNull(activity.findViewById(R.id.iv_agreement).getTag());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusingConsentClosesTheLoginScreen() {
        LoginActivity activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, SpManager.get().getInt("key_agree", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongFormatKeepsLoginOffAndShowsThePasswordRule() {
        SpManager.get().put("key_agree", 1);
        LoginActivity activity = open();
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText password = activity.findViewById(R.id.et_password);
        View login = activity.findViewById(R.id.bt_login);
        View rule = activity.findViewById(R.id.tv_password_error_tips);

        phone.setText("2345");
        password.setText("abcdefgh");
        assertFalse(login.isEnabled());
        assertEquals(View.VISIBLE, rule.getVisibility());

        phone.setText("13800138000");
        assertFalse(login.isEnabled());
        password.setText("Abcdefg1");
        assertEquals(View.GONE, rule.getVisibility());
        assertTrue(login.isEnabled());
    }
}
