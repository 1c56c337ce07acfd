/*
 * Drives the fingerprint login screen under Robolectric against the local cloud that
 * CloudScreenTest starts before each test. JUnit runs the base class's @Before first, so the
 * cloud, the stores and the AppBridge recorder exist before the setup here adds the account and
 * its fingerprint flag. One test reaches the screen from LoginActivity's saved-account list. One
 * fakes a recognised finger by calling the prompt's registered callback through reflection and
 * waits for AppBridge to report the login. One leaves for the login screen.
 */
package com.jalvivia.xm_login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.xm_login.CloudScreenTest;
import com.jalvivia.xm_login.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FingerprintLoginActivityTest extends CloudScreenTest {
    private static final String PHONE = "13700137000";

    @Before
    public void storedAccountWithFingerprint() {
        // The cloud gets the account so the login that follows a recognised finger has a password
        // to check.
        cloud.addAccount(PHONE, "Abcdefg1");
        // Saves the same account and password locally, where the login screen's saved-account list
        // and the fingerprint screen read it.
        AccountManager.get().add(new AccountData(0, "CN", "", PHONE, "Abcdefg1"));
        // The flag key is the prefix followed by account and region, here PHONE and "CN" as in the
        // AccountData above. A value of 1 is what this test expects to send a pick from the list
        // to the fingerprint screen.
        SpManager.get().put("key_fingerprint_flag" + PHONE + "CN", 1);
    }

    @Test
    public void savedAccountWithTheFlagOpensFingerprintLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Goes through tap() so the screen's double-tap guard does not swallow the click that
        // opens the list.
        tap(login, R.id.login_email_list);
        RecyclerView list = login.findViewById(R.id.recycler_view);
        // RecyclerView creates no child views until it is measured and laid out, so getChildAt(0)
        // would be null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Cleared before the raw performClick below, which, unlike tap(), resets nothing itself.
        DateUtils.timestamp = 0;
        list.getChildAt(0).performClick();

        // getNextStartedActivity takes the intent off Robolectric's queue. The screen passes the
        // account as the "email" extra even though it is a phone number.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FingerprintLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("email"));
        assertTrue(login.isFinishing());
    }

    /**
     * BiometricPrompt cannot authenticate under Robolectric: the sensor's success is handed to the
     * callback that FingerprintLoginUtil registered with the prompt.
     */
    @Test
    public void recognisedFingerLogsInWithTheStoredPassword() throws Exception {
        // Started as SplashActivity starts it: the account alone, no "code" extra.
        Intent intent = new Intent(app, FingerprintLoginActivity.class).putExtra("email", PHONE);
        // setup() runs create, start and resume, so the views already hold the intent's account.
        FingerprintLoginActivity activity = Robolectric.buildActivity(FingerprintLoginActivity.class, intent).setup().get();
        assertEquals(PHONE, ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());
        // The tap opens the BiometricPrompt. Idling the looper lets the pending prompt work run,
        // so the activity-scoped view model below holds the callback.
        tap(activity, R.id.tv_login_for_fingerprint);
        ShadowLooper.idleMainLooper();

        BiometricViewModel prompt = new ViewModelProvider(activity).get(BiometricViewModel.class);
        // getClientCallback is not public, so it is reached by reflection. It returns the
        // AuthenticationCallback the screen gave the prompt.
        Method callback = BiometricViewModel.class.getDeclaredMethod("getClientCallback");
        callback.setAccessible(true);
        // AuthenticationResult has no public constructor. This one takes a CryptoObject, passed as
        // null, and the authentication type.
        Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class
                .getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
        result.setAccessible(true);
        ((BiometricPrompt.AuthenticationCallback) callback.invoke(prompt))
                .onAuthenticationSucceeded(result.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));

        // The login is an HTTP call whose answer comes back on the main looper, so waitFor keeps
        // the looper running until AppBridge records the user.
        waitFor(() -> loggedIn != null);
        assertEquals(PHONE, loggedIn[0]);
    }

    @Test
    public void anotherAccountGoesBackToTheLoginScreen() throws Exception {
        Intent intent = new Intent(app, FingerprintLoginActivity.class).putExtra("email", PHONE);
        FingerprintLoginActivity activity = Robolectric.buildActivity(FingerprintLoginActivity.class, intent).setup().get();
        // The other-account link starts LoginActivity and finishes this screen without sending any
        // request.
        tap(activity, R.id.tv_another_account);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
