/*
 * Robolectric tests of the about screen, each starting from a signed-in CloudSession and an
 * AboutActivity set up in open(), with the session closed after each test. One test checks the
 * version label and the intents started by the permissions and terms rows. The other writes a
 * picture file, rebuilds the activity so the cache size is read with that file present, then
 * confirms the clear-cache dialog and waits until both the file and the label reach zero.
 */
package com.quavorio.android.activity.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.utils.AppFileUtil;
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

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutActivityTest {
    private CloudSession session;
    private AboutActivity activity;

    @Before
    public void open() throws Exception {
        // The session signs in before the activity is built, so the screen is set up with a
        // logged-in user.
        session = new CloudSession().signIn();
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @After
    public void close() {
        session.close();
    }

    @Test
    public void showsTheVersionAndOpensPermissionsAndTerms() {
        assertEquals("Version 1.1.03", ((TextView) activity.findViewById(R.id.about_app_version)).getText().toString());

        activity.findViewById(R.id.layout_permissions).performClick();
        // getNextStartedActivity consumes the intent, so the terms check below sees only the
        // intent started by its own click.
        Intent permissions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permissions.getAction());
        // The data URI is "package:" plus the app's package name, which points the system settings
        // at this app's details page.
        assertEquals("package:com.quavorio.android", permissions.getDataString());

        activity.findViewById(R.id.layout_terms_of_service).performClick();
        // peek waits without consuming the intent, so the get on the next line returns the same
        // one.
        CloudSession.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(Constans.Url.url_termsOfService, terms.getStringExtra("url"));
    }

    @Test
    public void clearingTheCacheEmptiesThePictureFolders() throws Exception {
        File preview = new File(AppFileUtil.getPicturePath(true), "DB0001.jpg");
        Files.write(preview.toPath(), new byte[4096]);
        // Rebuilt after the file is written, because the activity from open() was set up before
        // the file existed.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A 4096-byte file means the label cannot read "0B".
        assertFalse("0B".equals(((TextView) activity.findViewById(R.id.tv_cache)).getText().toString()));

        activity.findViewById(R.id.layout_clear_cache).performClick();
        // tv_id2 is the dialog's confirming button; the account test shows tv_id1 leaving things
        // unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_id2).performClick();
        CloudSession.await(() -> !preview.exists());
        // startsWith("0") accepts any zero value, whatever unit the label uses.
        CloudSession.await(() -> ((TextView) activity.findViewById(R.id.tv_cache)).getText().toString().startsWith("0"));
    }
}
