package com.jalvivia.xm_login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_login.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCountryActivityTest {

    @Test
    public void listsTheRegionsWithTheCurrentOneFirstAndReturnsThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpManager.get().init(app);
        ToastUtils.init(app);
        Intent intent = new Intent(app, UserCountryActivity.class).putExtra("country", "GB");
        UserCountryActivity activity = Robolectric.buildActivity(UserCountryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_city);
        for (int i = 0; i < 100 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        assertTrue(list.getAdapter().getItemCount() > 100);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_city_name);
        assertTrue(first.getText().toString().endsWith(activity.getString(R.string.text_current)));
        assertEquals("+44", ((TextView) list.getChildAt(0).findViewById(R.id.tv_city_code)).getText().toString());

        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("GB", shadowOf(activity).getResultIntent().getStringExtra("country"));
    }
}
