/*
 * Builds every screen's content in code as a vertical LinearLayout: the title bar, then the error
 * banner if wanted, then the subclass layout weighted to fill the rest. Each activity is added to
 * XMActivityManager in onCreate and removed in onDestroy. AlarmsManager uses that manager to reach
 * the top screen's updateAlert. The network listener and the first onChange come only after the
 * init hooks. Both that registration and its removal depend on isNetWorkChange(). The remaining
 * public methods are helpers for title bar colors, title bar side views, keyboard hiding,
 * permissions and result toasts.
 */
package com.jalvivia.base_mvp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvivia.base_mvp.widget.AlertViewHelper;
import com.jalvivia.linaction.R;
import com.jalvivia.linaction.helper.NetWorkHelper;
import com.jalvivia.linaction.inteface.OnPermissionCallback;
import com.jalvivia.linaction.titlebar.XmTitleBar;
import com.jalvivia.linaction.titlebar.XmTitleBarListener;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.PermissionsUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.XMActivityManager;
import com.jalvivia.linaction.widget.ErrorTips;
import com.jalvivia.xmapi.XMHttpError;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.mylhyl.acp.AcpListener;

import java.util.List;

/**
 * Every screen's base: a title bar above the layout of getLayoutId(), a network error banner while
 * isNetWorkChange() is true and the network is down, and the floating manual-alarm view. onCreate
 * runs initExtras, initTitleBar, initView and initData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements NetWorkHelper.NetChangeListener {
    /**
     * Created before the init hooks run, so initTitleBar and subclasses can use it.
     */
    protected XmTitleBar mTitleBar;
    /**
     * Stays null when isNetWorkChange() is false; onChange checks for that.
     */
    protected ErrorTips mErrorTips;
    /**
     * True only between onResume and onPause.
     */
    private boolean isResume;
    private AlertViewHelper mAlertViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XMActivityManager.getInstance().addActivity(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new XmTitleBar(this);
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The same answer must come back in onDestroy, or the listener added below is never
        // removed.
        if (isNetWorkChange()) {
            mErrorTips = new ErrorTips(this);
            // The banner gets a resource id, so findViewById(R.id.error_tips) can find it.
            mErrorTips.setId(R.id.error_tips);
            mErrorTips.setVisibility(View.GONE);
            root.addView(mErrorTips, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A layout id of 0 leaves the screen with only the title bar and banner.
        if (getLayoutId() != 0) {
            // Inflated against root without attaching; the params given to addView then set height
            // 0 with weight 1, so the content fills the space below the bar.
            View content = getLayoutInflater().inflate(getLayoutId(), root, false);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        // Made before initView and before the first onResume, which calls updateAlert on it.
        mAlertViewHelper = new AlertViewHelper(this);
        initExtras(getIntent());
        initTitleBar();
        initView(savedInstanceState);
        initData();
        // onChange is called once with the current state, so the banner is right from the start
        // instead of waiting for the next network change.
        if (isNetWorkChange()) {
            NetWorkHelper.getInstance().addNetListener(this);
            onChange(NetWorkHelper.getInstance().isConnectNetWork());
        }
        AppLog.log(getClass().getName());
    }

    /**
     * Return 0 for a screen with no content layout of its own.
     */
    protected abstract int getLayoutId();

    /**
     * Runs before the title bar and the views are set up, so values read from the intent are ready
     * for them.
     */
    protected void initExtras(Intent intent) {
    }

    /** The left view goes back; subclasses restyle the bar or set its side views. */
    protected void initTitleBar() {
        setTitleBarWhiteColor();
        // Only the LeftView action is handled here; every other action type is ignored unless a
        // subclass sets its own listener.
        mTitleBar.setXmTitleBarListener(new XmTitleBarListener() {
            @Override
            public void onClickAction(View v, ActionType type) {
                if (type == ActionType.LeftView) {
                    // The keyboard is hidden before going back, so it does not stay open over the
                    // previous screen.
                    SoftHideKeyBoardUtil.hideInput(v);
                    onBackPressed();
                }
            }
        });
    }

    /**
     * The default calls the no-argument version, so subclasses may override either one.
     */
    protected void initView(Bundle savedInstanceState) {
        initView();
    }

    protected void initView() {
    }

    public void initData() {
    }

    /** Whether the network error banner is shown while the network is down. */
    protected boolean isNetWorkChange() {
        return true;
    }

    @Override
    public void onChange(boolean isConnect) {
        if (mErrorTips != null) {
            mErrorTips.setVisibility(isConnect ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns this screen typed as a FragmentActivity.
     */
    public androidx.fragment.app.FragmentActivity getActivity() {
        return this;
    }

    public boolean isResume() {
        return isResume;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Runs on every resume, so the alarm view catches up with AlarmsManager changes made while
        // this screen was in the background.
        updateAlert();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isNetWorkChange()) {
            NetWorkHelper.getInstance().removeNetListener(this);
        }
        mAlertViewHelper.release();
        XMActivityManager.getInstance().removeActivity(this);
    }

    /** Shows, refreshes or hides the floating manual-alarm view from AlarmsManager's state. */
    public void updateAlert() {
        mAlertViewHelper.updateAlert();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void setTitleBarText(String text) {
        mTitleBar.setText_title_centre(text);
    }

    public void setTitleBarText(int resId) {
        setTitleBarText(getString(resId));
    }

    public void setTitleBarTransparentColor() {
        setTitleBarColor(Color.TRANSPARENT);
    }

    public void setTitleBarActivityColor() {
        setTitleBarColor(getResources().getColor(R.color.c_activity));
    }

    public void setTitleBarWhiteColor() {
        setTitleBarColor(getResources().getColor(R.color.white));
    }

    /**
     * All the color setters go through here, so the background, the status bar color and the light
     * status mode always change together.
     */
    private void setTitleBarColor(int color) {
        mTitleBar.setBackgroundColor(color);
        mTitleBar.setStatusBarColor(color);
        mTitleBar.setSysStatusLightMode();
    }

    /** A text button sized for the title bar's right slot; the caller puts it there. */
    public Button getRightButtonViewDefault(String text) {
        Button button = new Button(this);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setAllCaps(false);
        button.setText(text);
        // Uses the title bar's pixel height, so the button fills the bar vertically.
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mTitleBar.getTitleHeight_px()));
        return button;
    }

    /** A text view sized for the title bar's side slots; the caller puts it there. */
    public TextView newTitleBarTextView() {
        TextView textView = new TextView(this);
        int padding = ScreenUtil.dp2px(10);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mTitleBar.getTitleHeight_px()));
        return textView;
    }

    /** Touching this view hides the soft keyboard. */
    public void setHideKeyBoardView(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                SoftHideKeyBoardUtil.hideInput(v);
            }
            // Returning false lets the touch go on to the view's own handling, such as clicks and
            // scrolling.
            return false;
        });
    }

    public void setHideKeyBoardView(int viewId) {
        setHideKeyBoardView(findViewById(viewId));
    }

    /** Explains, then asks for the permissions not yet granted; the callback hears the outcome. */
    public void requestPermission(OnPermissionCallback callback, String... permissions) {
        // The callback hears only onAgreement or onRefuse; the list of denied permissions is not
        // passed on.
        PermissionsUtils.setPermission(this, new AcpListener() {
            @Override
            public void onGranted() {
                callback.onAgreement();
            }

            @Override
            public void onDenied(List<String> denied) {
                callback.onRefuse();
            }
        }, permissions);
    }

    public void showError(XMRspBase xmRspBase) {
        // If looking up the error text throws, the stack trace is printed and no toast is shown.
        try {
            ToastUtils.showToast(XMHttpError.getErrorString(this, xmRspBase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A success toast for a good result, else the result's error text. */
    public void showOperatingResult(XMRspBase xmRspBase) {
        // A null result counts as a failure and goes to showError.
        if (xmRspBase != null && xmRspBase.isResult()) {
            showToastOperate(true);
        } else {
            showError(xmRspBase);
        }
    }

    public void showToastOperate(boolean succeed) {
        ToastUtils.showToast(succeed ? R.string.text_operate_successfully : R.string.text_operate_fail);
    }
}
