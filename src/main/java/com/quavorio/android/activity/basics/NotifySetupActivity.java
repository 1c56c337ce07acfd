/*
 * Notification setup screen that only inflates its layout and sets its title bar text, doing the
 * title in initData rather than initView.
 */
package com.quavorio.android.activity.basics;

import com.quavorio.android.R;
import com.jalvivia.base_mvp.activity.BaseActivity;

public class NotifySetupActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        setTitleBarText(R.string.text_setup_notify);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_setup;
    }
}
