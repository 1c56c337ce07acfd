/*
 * Settings screen that shows the current cache size and lets the user clear it after confirming in
 * a dialog. Clearing runs on a worker thread, and then the size label is recomputed through
 * initData on the UI thread.
 */
package com.quavorio.android.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavorio.android.R;
import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.utils.AppFileUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvCacheSize;

    @Override
    protected void initView() {
        super.initView();
        setTitleBarWhiteColor();
        setTitleBarText(R.string.text_setting);
        mTvCacheSize = findViewById(R.id.tv_cache_size);
        findViewById(R.id.layout_clear_cache).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Also re-run after a clear to show the new size, so it is called again after the first
        // setup.
        mTvCacheSize.setText(AppFileUtil.getCacheSize());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_clear_cache) {
            String tips = getString(R.string.text_clear_cache_tips);
            String[] btn_names = {getString(R.string.text_cancel), getString(R.string.text_confirm)};
            int[] btn_colors = {
                    getResources().getColor(R.color.color_text_default),
                    getResources().getColor(R.color.color_text_error)};
            ProductDialog dialog = new ProductDialog.Build()
                    .msg(tips).buttons(btn_names).buttonColors(btn_colors)
                    .contentType(Gravity.CENTER).build(getActivity());
            dialog.show();
            dialog.setProductDialogListener(new ProductDialog.ProductDialogListener() {
                @Override
                public void onButtonClick(int index) {
                    // Index 1 is the second entry of btn_names, the confirm button; cancel is
                    // index 0 and only dismisses.
                    if (index == 1) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Waits half a second on the worker thread before clearing; an
                                    // interrupt only cuts the wait short.
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppFileUtil.clearCache();
                                // The label may only be touched on the UI thread, so the refresh
                                // is posted through the view instead of called here.
                                mTvCacheSize.post(SettingsActivity.this::initData);
                            }
                        }.start();
                    }
                    // Runs for either button, right after the worker starts, so the dialog closes
                    // without waiting for the clear.
                    dialog.dismiss();
                }
            });
        }
    }
}
