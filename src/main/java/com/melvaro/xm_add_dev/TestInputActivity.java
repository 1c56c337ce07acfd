/*
 * Shows the activity_test_input layout and applies AndroidBug5497Workaround using the status bar
 * height.
 */
package com.melvaro.xm_add_dev;

import android.app.Activity;
import android.os.Bundle;

import com.jalvivia.linaction.utils.AndroidBug5497Workaround;
import com.jalvivia.linaction.utils.ScreenUtil;

public class TestInputActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_input);
        AndroidBug5497Workaround.assistActivity(this, ScreenUtil.getStatusHeight(this));
    }
}
