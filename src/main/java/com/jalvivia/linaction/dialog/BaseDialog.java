/*
 * Base dialog that defers its setup to onCreate: it inflates the subclass layout, resolves window
 * params (set by the caller or taken from the defaults), applies gravity, size, background and
 * animation, and then calls initView and initData in that order. Params only take effect if
 * setParams is called before the dialog is first created. Any exception during setup is printed
 * and swallowed, which leaves the dialog partly configured.
 */
package com.jalvivia.linaction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalvivia.linaction.R;
import com.jalvivia.linaction.utils.ScreenUtil;

/**
 * description: 对话框基类
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Protected so subclasses can report a chosen position through onIndex; this class only stores
     * it.
     */
    protected OnDialogListener mOnDialogListener;
    private View mView;
    private DialogParams mParams;

    public BaseDialog(Context context) {
        super(context);
    }

    public View getView() {
        return mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Params are resolved after the layout is set and before the window attributes are
        // written, so mParams is non-null by the time it is read.
        try {
            int layoutID = getLayoutID();
            // A layout id of 0 skips inflation, and the subclass supplies a view through
            // setContentView(View) instead.
            if (layoutID != 0) {
                setContentView(layoutID);
            }
            initParams();
            Window window = getWindow();
            window.setGravity(mParams.gravity);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = mParams.width;
            lp.height = mParams.height;
            window.setAttributes(lp);
            window.setBackgroundDrawableResource(mParams.bgResId);
            if (mParams.styleAnim != 0) {
                window.setWindowAnimations(mParams.styleAnim);
            }
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this overload records mView, so a layout set by resource id leaves getView returning
     * null.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        mView = view;
    }

    protected abstract int getLayoutID();

    protected void initView() {
    }

    protected void initData() {
    }

    public void setParams(DialogParams params) {
        mParams = params;
    }

    private void initParams() {
        if (mParams == null) {
            mParams = getDefaultParams();
        }
    }

    public DialogParams getDefaultParams() {
        DialogParams params = new DialogParams();
        params.gravity = Gravity.CENTER;
        // The width is three quarters of the screen: a 1080 px screen gives 810 px after
        // truncation to int.
        params.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.75);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.bgResId = R.color.transparency;
        params.styleAnim = R.style.dialogWindowAnim;
        return params;
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        mOnDialogListener = onDialogListener;
    }

    public static class DialogParams {
        public int gravity;
        public int width;
        public int height;
        public int bgResId;
        public int styleAnim;
    }

    public interface OnDialogListener {
        void onIndex(int position);
    }
}
