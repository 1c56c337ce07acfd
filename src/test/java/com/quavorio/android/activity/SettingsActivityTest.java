/*
 * Checks SettingsActivity's clear-cache flow for a signed-in CloudSession. A 2048-byte clip in the
 * app's video folder is cached data. Cancelling keeps it, and confirming deletes it and changes
 * the shown size.
 */
package com.quavorio.android.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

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
public class SettingsActivityTest {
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
    public void clearCacheAsksThenEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        // The clip is written before the screen opens, so the first size shown includes it.
        File clip = new File(AppFileUtil.getVideoPath(false), "event.mp4");
        Files.write(clip.toPath(), new byte[2048]);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.tv_cache_size);
        String before = size.getText().toString();

        activity.findViewById(R.id.layout_clear_cache).performClick();
        // tv_id1 cancels the question, so the clip stays.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_id1).performClick();
        assertTrue(clip.exists());

        activity.findViewById(R.id.layout_clear_cache).performClick();
        // tv_id2 confirms; the test then runs the main looper until the clip is gone and the size
        // text differs.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_id2).performClick();
        CloudSession.await(() -> !clip.exists() && !size.getText().toString().equals(before));
    }
}
