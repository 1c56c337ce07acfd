/*
 * Robolectric test of the account screen, with a signed-in CloudSession opened before the test and
 * closed after it. It checks the masked number of the other account. It then shows that the delete
 * dialog's first button keeps the account on the cloud, while the second removes it and leads to
 * exactly one logout.
 */
package com.quavorio.android.activity.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.TextView;

import com.quavorio.android.CloudSession;
import com.quavorio.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountActivityTest {
    private CloudSession session;

    @Before
    public void signIn() throws Exception {
        session = new CloudSession().signIn();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void deletingTheAccountNeedsConfirmingThenRemovesItAndLogsOut() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The number is shown with its middle digits masked.
        assertEquals("138*****000", ((TextView) activity.findViewById(R.id.tv_another_account)).getText().toString());

        activity.findViewById(R.id.tv_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_id1).performClick();
        // Tapping tv_id1 dismisses the dialog without deleting, so the cloud still has the
        // account.
        assertNotNull(session.cloud.account(CloudSession.USER));

        activity.findViewById(R.id.tv_delete_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_id2).performClick();
        // The result arrives after the click returns, so the test polls the session's logout
        // counter before checking that the account is gone.
        CloudSession.await(() -> session.logouts.get() == 1);
        assertNull(session.cloud.account(CloudSession.USER));
    }
}
