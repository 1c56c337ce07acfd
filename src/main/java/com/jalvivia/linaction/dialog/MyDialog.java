/*
 * Dialog that starts a rotation on its iv_loading image each time it is shown and cancels the
 * rotation on dismissal. The image view and the animation are looked up and created lazily on the
 * first show, because the caller sets the content view after construction.
 */
package com.jalvivia.linaction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.utils.AnimateUtil;

/**
 * description: 自定义对话框
 */
public class MyDialog extends Dialog {

    private ImageView mIvLoading;
    private RotateAnimation mRotateAnimation;

    public MyDialog(Context context) {
        super(context);
        init();
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected MyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Dialog holds a single dismiss listener, so a later setOnDismissListener call, such as
        // LoadingDialog's when it has one, replaces this one.
        setOnDismissListener(mOnDismissListener);
    }

    @Override
    public void show() {
        super.show();
        if (mIvLoading == null) {
            mIvLoading = findViewById(R.id.iv_loading);
        }
        if (mRotateAnimation == null) {
            mRotateAnimation = AnimateUtil.getRotateAnimation(3000);
        }
        try {
            // A layout without iv_loading leaves mIvLoading null; the resulting exception is
            // printed and the dialog stays shown.
            mIvLoading.startAnimation(mRotateAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor bodies call init, so this listener is already
     * non-null when init reads it.
     */
    private OnDismissListener mOnDismissListener=new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (mRotateAnimation!=null){
                mRotateAnimation.cancel();
            }
        }
    };
}
