/*
 * About screen showing the app version and cache size, with rows for clearing the cache, opening
 * app permission settings and two web links. Logging through LogFileManager is turned off in
 * initData and back on in onDestroy, so it stays paused while this screen is open. Tapping the
 * logo three times with under a second between taps closes all log writers and opens
 * FileManagerActivity; mRunnable resets the tap counter.
 */
package com.quavorio.android.activity.basics;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.android.R;
import com.xm.test.FileManagerActivity;
import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.base_mvp.activity.BaseActivity;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_login.util.LinkUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView mAboutAppVersion, mTvToken, mTvCache;
    private LinearLayout mLayoutTestToken, layout_test_call;
    /**
     * Tap counter shared by the version text and the logo; mRunnable sets it back to 0 one second
     * after the latest tap.
     */
    private int count = 0;

    @Override
    protected void initView() {
        super.initView();
        setTitleBarText(R.string.user_menu_about);
        mAboutAppVersion = findViewById(R.id.about_app_version);
        findViewById(R.id.bt_check_version).setOnClickListener(this);
        findViewById(R.id.layout_upload_log).setOnClickListener(this);
        findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        findViewById(R.id.layout_terms_of_service).setOnClickListener(this);
        layout_test_call = findViewById(R.id.layout_check_version);
        layout_test_call.setOnClickListener(this);
        setTitleBarActivityColor();

        mLayoutTestToken = findViewById(R.id.layout_test_token);
        mTvToken = findViewById(R.id.tv_token);
        mTvCache = findViewById(R.id.tv_cache);

        findViewById(R.id.layout_permissions).setOnClickListener(v -> {
            // This settings action with a package: URI opens the system details page for this app.
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        });
        findViewById(R.id.layout_policy).setOnClickListener(this);
        findViewById(R.id.iv_logo).setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        try {
            PackageInfo packageInfo = getPackageManager().
                    getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // The version name fills the placeholder of text_current_version; if the package
            // lookup fails the label keeps its layout text.
            mAboutAppVersion.setText(String.format(getString(R.string.text_current_version), versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogFileManager.get().setLog(false);
        initCache();
    }

    private void getToken() {
    }

    private void initCache() {
        mTvCache.setText(AppFileUtil.getCacheSize());
    }

    @Override
    protected boolean isNetWorkChange() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogFileManager.get().setLog(true);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.about_app_version) {
            count++;
            if (count >= 3) {
                AppLog.log("num:" + 0 / 0);
            }
            mTitleBar.removeCallbacks(mRunnable);
            mTitleBar.postDelayed(mRunnable, 1000);
        } else if (i == R.id.iv_logo) {
            count++;
            // Reached on the third logo tap as long as each tap lands within a second of the
            // previous one; the count is not reset here, so further quick taps open
            // FileManagerActivity again.
            if (count >= 3) {
                LogFileManager.get().closeAllLogWriter();
                startActivity(FileManagerActivity.class);
            }
            // Removing the pending reset before posting a new one restarts the one-second window
            // on every tap; e.g. taps at 0, 0.8 and 1.5 s reach 3, while a 1.2 s gap resets the
            // count to 0.
            mTitleBar.removeCallbacks(mRunnable);
            mTitleBar.postDelayed(mRunnable, 1000);
        } else if (i == R.id.layout_upload_log) {
            LogFileManager.get().closeAllLogWriter();
        } else if (i == R.id.layout_clear_cache) {
            showClearCacheDialog();
        } else if (i == R.id.layout_check_version) {
        } else if (i == R.id.layout_terms_of_service) {
            LinkUtil.toWebLink(getActivity(), 10);
        } else if(i == R.id.layout_policy){
            LinkUtil.toWebLink(getActivity(), 9);
        }
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            count = 0;
        }
    };

    /**
     * The dialog cannot be cancelled with back or an outside touch, and it is dismissed before
     * either choice is handled.
     */
    private void showClearCacheDialog() {
        String[] btn_names = {getString(R.string.text_cancel), getString(R.string.text_confirm)};
        int[] btn_colors = {getResources().getColor(R.color.color_text_default), getResources().getColor(R.color.color_theme)};
        ProductDialog dialog = new ProductDialog.Build()
                .msg(getString(R.string.text_clear_cache_tips)).buttons(btn_names).buttonColors(btn_colors)
                .build(getActivity());
        dialog.setCancelable(false);
        dialog.setProductDialogListener(index -> {
            dialog.dismiss();
            if(index == 1){
                LoadingDialog.showDialog(getActivity());
                new Thread(){
                    @Override
                    public void run() {
                        // Cache clearing runs off the UI thread behind the loading dialog.
                        AppFileUtil.clearCache(0);
                        LoadingDialog.dismissDialog();
                        runOnUiThread(()->{
                            // The toast reads mTvCache before initCache refreshes it, so it
                            // reports the size that was just removed, e.g. the old "12 MB" text.
                            ToastUtils.showToast(String.format("已删除%s缓存",mTvCache.getText()));
                            initCache();
                        });

                    }
                }.start();
            }
        });
        dialog.show();
    }
}
