/*
 * Checks AlarmsManager's manual alarm against a real HttpActivity. Starting a poll puts an alert
 * over the activity's decor view, and the main looper is advanced in fake time to watch the
 * countdown run out. A second alarm is then ended early through its close button.
 */
package com.jalvivia.base_mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.jalvivia.base_mvp.activity.HttpActivity;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmsManagerTest {

    @Test
    public void manualAlarmCountsDownOverTheScreenInFrontUntilItEndsOrIsClosed() {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
        HttpActivity activity = Robolectric.buildActivity(HttpActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        AlarmsManager alarms = AlarmsManager.getInstance();

        alarms.startPoll("SN-1", 4);
        TextView title = decor.findViewById(R.id.tv_alert_title);
        assertNotNull(title);
        assertEquals("SN-1", title.getText().toString());
        assertEquals(activity.getString(R.string.text_manual_alarm), ((TextView) decor.findViewById(R.id.tv_alert_msg)).getText().toString());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With 4 seconds in total and 1 elapsed, 3 of 4 are left, which the test expects as 75
        // percent.
        assertEquals(75, alarms.getAlertInfo().valuePercent);
        // Four more seconds run past the alarm's 4-second length, so the alert is hidden and its
        // views are gone from the decor.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(alarms.getAlertInfo().isShowAlert);
        assertNull(decor.findViewById(R.id.tv_alert_title));

        alarms.startPoll("SN-1", 30);
        // The close button ends a 30-second alarm without the looper being advanced at all.
        decor.findViewById(R.id.iv_close).performClick();
        assertFalse(alarms.getAlertInfo().isShowAlert);
        assertNull(decor.findViewById(R.id.tv_alert_title));
    }
}
