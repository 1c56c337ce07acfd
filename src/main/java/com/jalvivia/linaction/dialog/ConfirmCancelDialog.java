/*
 * Confirm/cancel dialog whose window is sized and centred in the constructor. Callers show it
 * through show(msg) or show(title, msg), which fill in the texts first. A tap on either button
 * reports true (confirm) or false (cancel) to the registered listener and then dismisses the
 * dialog.
 */
package com.jalvivia.linaction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.inteface.ConfirmCancelListener;
import com.jalvivia.linaction.utils.ScreenUtil;

/**
 * 通用的 确定取消
 **/
public class ConfirmCancelDialog extends Dialog implements View.OnClickListener {

    private TextView mTvCancel, mTvConfirm;
    private TextView mTvMsgInfo, mTvTitleInfo;
    private ConfirmCancelListener mListener;

    /**
     * Setup runs in the constructor rather than in onCreate, so show(title, msg) can write to the
     * text views before the dialog has ever been shown.
     */
    public ConfirmCancelDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_confirm_cancel);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.75);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        initView();
    }

    public void show(String msg) {
        show(null, msg);
    }

    public void show(String title, String msg) {
        mTvMsgInfo.setText(msg);
        // Only a null title hides the title view; an empty string keeps it visible but blank.
        if (title == null) {
            mTvTitleInfo.setVisibility(View.GONE);
        } else {
            mTvTitleInfo.setVisibility(View.VISIBLE);
            mTvTitleInfo.setText(title);
        }
        this.show();
    }

    public void setConfirmCancelListener(ConfirmCancelListener listener) {
        this.mListener = listener;
    }

    private void initView() {
        mTvTitleInfo = findViewById(R.id.tv_title_info);
        mTvMsgInfo = findViewById(R.id.tv_msg_info);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        // Both buttons share one handler, which tells them apart by view id.
        mTvConfirm.setOnClickListener(this::onClick);
        mTvCancel.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.tv_cancel) {
                if (mListener != null) {
                    mListener.onCallback(false);
                }
            } else if (v.getId() == R.id.tv_confirm) {
                if (mListener != null) {
                    mListener.onCallback(true);
                }
            }
            // Dismissal happens after any click, whether or not a listener is set.
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
