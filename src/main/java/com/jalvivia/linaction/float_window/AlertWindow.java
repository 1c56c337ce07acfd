/*
 * Keeps one shared floating view pinned to the right edge of an activity's window, and shows or
 * removes it according to an alert flag. setAlert stores the flag and calls updateAlert. When the
 * flag is set, updateAlert builds the window manager, view and layout params for the given
 * activity if needed, then adds the view once. When the flag is clear, it hides the view. isShow
 * records whether the view is currently added, so each add is matched by at most one remove.
 */
package com.jalvivia.linaction.float_window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.utils.ScreenUtil;

/**
 * 应用右侧的浮动提示窗口
 */
public class AlertWindow {

    /**
     * Created lazily by getAlertWindow and shared by every caller.
     */
    private static AlertWindow mAlertWindow;
    private boolean isShow;
    private boolean isAlert;
    private android.view.WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private View mView;
    private Context mContext;
    private IBinder token;

    public synchronized static AlertWindow getAlertWindow() {
        if (mAlertWindow == null) {
            mAlertWindow = new AlertWindow();
        }
        return mAlertWindow;
    }

    public void initWindow(Context context) {
    }

    public synchronized void updateAlert(Activity mContext) {
        if (isAlert) {
            if (mContext == null) {
                return;
            }
            if (mContext.isFinishing()) {
                return;
            }
            // The view was added through the previous activity's window manager, so it is removed
            // there before that manager is dropped; nulling the manager forces the rebuild below.
            if (mContext != this.mContext) {
                hide();
                mWindowManager = null;
            }
            this.mContext = mContext;
            // Rebuilds only on first use or after a switch of activity, so repeated calls for the
            // same activity reuse the view.
            if (mWindowManager == null || mView == null || mLayoutParams == null) {
                mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                mView = LayoutInflater.from(this.mContext).inflate(R.layout.float_alert, null);
                mLayoutParams = new android.view.WindowManager.LayoutParams();
                mLayoutParams.width = ScreenUtil.dp2px(100);
                mLayoutParams.height = ScreenUtil.dp2px(50);
                mLayoutParams.format = PixelFormat.RGBA_8888;
                mLayoutParams.gravity = Gravity.RIGHT;
                mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                mLayoutParams.token = token;
            }
            // Adding a view that is already attached to a window manager fails, so the view is
            // added only while it is not shown.
            if (!isShow) {
                mWindowManager.addView(mView, mLayoutParams);
            }
            isShow = true;
        } else {
            hide();
        }
    }

    /**
     * Removes the view only when the manager and view exist and the view is shown; the shown flag
     * is cleared either way.
     */
    public void hide() {
        if (mWindowManager != null) {
            if (mView != null && isShow) {
                mWindowManager.removeView(mView);
            }
        }
        isShow = false;
    }

    public boolean isShowing() {
        return isShow;
    }

    /**
     * Setting the flag to false removes the view, but only if the same manager is still held.
     */
    public void setAlert(Activity mHomeActivity, boolean isAlert) {
        this.isAlert = isAlert;
        updateAlert(mHomeActivity);
    }
}
