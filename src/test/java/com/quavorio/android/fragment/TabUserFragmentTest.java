/*
 * Drives the main screen's fourth tab under Robolectric against a signed-in CloudSession whose
 * cloud holds a nickname and two devices. Setup opens MainActivity, taps the tab and waits for the
 * TabUserFragment before keeping its view. Each test clicks rows in that view and checks the
 * screen each click starts. Teardown destroys the activity before closing the session.
 */
package com.quavorio.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.melvaro.xm_share.activity.InviteMainActivity;
import com.quavorio.android.CloudSession;
import com.quavorio.android.R;
import com.quavorio.android.activity.MainActivity;
import com.quavorio.android.activity.SettingsActivity;
import com.quavorio.android.activity.basics.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Me tab of the main screen: the user's summary, its screens and its eight web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabUserFragmentTest {
    private CloudSession session;
    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    private View me;

    @Before
    public void open() throws Exception {
        // The account and devices are set before MainActivity is built; the first test reads them
        // back as "Alice" and "2 devices".
        session = new CloudSession().signIn();
        session.cloud.account(CloudSession.USER).nickname = "Alice";
        session.cloud.addDevice(CloudSession.USER, "DB0001", "prodA", "Front door");
        session.cloud.addDevice(CloudSession.USER, "DB0002", "prodA", "Back door");
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        activity.findViewById(R.id.layout_tab_3).performClick();
        // The tab tap swaps fragments asynchronously, so the "tab_3" fragment is polled for.
        // Calling getView() before it is attached would hit a null or a different fragment.
        CloudSession.await(() -> activity.getSupportFragmentManager().findFragmentByTag("tab_3") instanceof TabUserFragment);
        me = activity.getSupportFragmentManager().findFragmentByTag("tab_3").getView();
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
        session.close();
    }

    @Test
    public void showsNicknameAndDeviceCountAndOpensAccountSettingsAndShares() throws InterruptedException {
        TextView name = me.findViewById(R.id.tv_user_name);
        TextView count = me.findViewById(R.id.tv_user_phone);
        // Both texts come from the cloud after the tab opens, so they are awaited rather than read
        // at once.
        CloudSession.await(() -> "Alice".contentEquals(name.getText()) && "2 devices".contentEquals(count.getText()));

        int[] rows = {R.id.layout_user_info, R.id.iv_user_setting, R.id.layout_share_device};
        Class<?>[] screens = {UserInfoActivity.class, SettingsActivity.class, InviteMainActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Thread.sleep(250); // a second tap within 200 ms is dropped
            me.findViewById(rows[i]).performClick();
            // Rows and activity classes pair up by index: the first row opens UserInfoActivity,
            // the second SettingsActivity and the third InviteMainActivity.
            CloudSession.started(activity, screens[i]);
        }
    }

    @Test
    public void eachWebRowOpensItsPageFromTheCloud() throws InterruptedException {
        int[] rows = {R.id.layout_make_install, R.id.layout_make_activate, R.id.layout_make_maintain,
                R.id.layout_make_after_sale, R.id.layout_about, R.id.layout_faq, R.id.layout_setup_notify, R.id.layout_my_service};
        String[] pages = {"install", "activation", "maintenance", "after-sales", "about-us", "feedback", "notify-setup", "my-service"};
        for (int i = 0; i < rows.length; i++) {
            Thread.sleep(250);
            me.findViewById(rows[i]).performClick();
            // started hands back the Intent that launched the web screen. Its url must end in the
            // page at the same index, e.g. the first row gives ".../web/install".
            String url = CloudSession.started(activity, WebActivity.class).getStringExtra("url");
            assertTrue(url, url.endsWith("/web/" + pages[i]));
        }
        // The cloud's log must hold one GetUserRedirectLink request per row: eight rows, eight
        // requests, so no row skipped the cloud or asked twice.
        assertEquals(8, session.cloud.log().stream().filter(l -> l.contains("GetUserRedirectLink")).count());
    }
}
