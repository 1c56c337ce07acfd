/*
 * Shows a full-width dialog at the bottom of the screen, built from dialog_bind_dev_tips, with two
 * text buttons. The constructor sets the content view first so the window and the views exist,
 * then styles the window, then looks up the buttons and makes this dialog their click handler.
 * initView must run before initData because initData uses the fields it fills. A tap reports 1 for
 * contact us or 0 for cancel to the optional listener.
 */
package com.melvaro.xm_add_dev.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvaro.xm_add_dev.R;

public class BindDevDialog extends Dialog implements View.OnClickListener {
    private TextView mTvContactUs;
    private TextView mTvCancel;
    private OnSelectListener mOnSelectListener;

    public BindDevDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bind_dev_tips);
        //获取当前对话框的窗体
        Window w = getWindow();
        w.setGravity(Gravity.BOTTOM);
        //设置弹出的动画效果
        w.setWindowAnimations(R.style.dialogWindowAnim);
        //获得窗体的属性
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置窗口的属性
        w.setAttributes(lp);
        // A transparent window background keeps the default dialog frame from showing around the
        // layout.
        w.setBackgroundDrawableResource(R.color.transparency);
        initView();
        initData();
    }


    private void initView() {
        mTvContactUs = findViewById(R.id.tv_contact_us);
        mTvCancel = findViewById(R.id.tv_cancel);
    }


    private void initData() {
        mTvContactUs.setOnClickListener(this::onClick);
        mTvCancel.setOnClickListener(this::onClick);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_contact_us) {
            if (mOnSelectListener != null)
                mOnSelectListener.onSelect(1);
        } else if (v.getId() == R.id.tv_cancel) {
            if (mOnSelectListener != null)
                mOnSelectListener.onSelect(0);
        }
        // The dialog closes on every click routed here, even when no listener is set.
        dismiss();
    }

    public interface OnSelectListener {
        void onSelect(int i);
    }
}
