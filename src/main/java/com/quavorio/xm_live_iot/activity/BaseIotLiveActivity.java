package com.quavorio.xm_live_iot.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.linaction.helper.SensorHelper;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AnimateUtil;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.quavorio.xm_live_iot.presenter.BaseIotPresenter;
import com.quavorio.xm_live_iot.view.BaseIotLiveView;

import java.util.Locale;

/**
 * Base of the device video screens: the device serial comes with the intent under "sn", the
 * presenter connects to it, and turning the phone reaches onOrientationChange (1 and 3 landscape,
 * 2 portrait). Every live-view callback does nothing unless a screen overrides it.
 */
public abstract class BaseIotLiveActivity extends MVPActivity<BaseIotPresenter> implements BaseIotLiveView {
    protected String sn;
    private SensorHelper mSensorHelper;

    @Override
    protected BaseIotPresenter getPresenter() {
        return new BaseIotPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSensorHelper = new SensorHelper(this);
        mSensorHelper.setListener(this::onOrientationChange);
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        sn = intent.getStringExtra("sn");
    }

    /** The device being watched, from the device list; null when the list does not hold it. */
    protected DeviceDigest getDeviceDigest() {
        return XmDeviceManager.get().getDeviceDigest(sn);
    }

    protected void onOrientationChange(int rotation) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSensorHelper != null) {
            mSensorHelper.release();
        }
    }

    protected void startLoadingAnimation(ImageView imageView) {
        imageView.startAnimation(AnimateUtil.getRotateAnimation(1000));
    }

    protected void stopLoadingAnimation(ImageView imageView) {
        imageView.clearAnimation();
    }

    /** Full screen: status and navigation bars hidden until swiped in. */
    protected void hideNavigationBar(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The window lays out under the status bar; below API 23 it stays as it is. */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    /** Seconds as "mm:ss": 75 gives "01:15". */
    protected String getVideoTime(int time) {
        return String.format(Locale.US, "%02d:%02d", time / 60, time % 60);
    }

    @Override
    public void onLiving() {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onReplaceCamera(boolean isTraceLive) {
    }

    @Override
    public TextureView getTextureView() {
        return null;
    }

    @Override
    public void onOpenLockResult(int state) {
    }

    @Override
    public void refreshDoorbellState(boolean on) {
    }

    @Override
    public void onQuickReply(boolean quickReply) {
    }

    @Override
    public void onVideoTime(int time) {
    }
}
