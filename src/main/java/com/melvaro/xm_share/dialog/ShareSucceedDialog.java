/*
 * Bottom-sheet dialog, as wide as the screen, shown after a successful share, with a close icon
 * and a confirm button. Both controls report index 1 through the base dialog's listener, and
 * neither dismisses the dialog itself, so closing it is left to that listener.
 */
package com.melvaro.xm_share.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.xm_share.R;

public class ShareSucceedDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mIvClose;
    private TextView mTvConfirm;

    public ShareSucceedDialog(Context context) {
        super(context);
        DialogParams params = getDefaultParams();
        params.bgResId = R.drawable.bg_white_r10_top;
        params.gravity = Gravity.BOTTOM;//设置底部
        params.width = ScreenUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.styleAnim = R.style.dialogWindowAnim;//使用style动画
        // Uses the same bottom placement, background and animation as the edit dialog.
        setParams(params);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_share_succeed;
    }



    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mIvClose.setOnClickListener(this::onClick);
        mTvConfirm.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @Override
    public void show() {
        // Adds nothing to the base show.
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Close and confirm send the same index, so the listener cannot tell which one was
        // pressed. Without a listener, neither control has any effect.
        if (view.getId() == R.id.iv_close) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(1);
            }
        } else if (view.getId() == R.id.tv_confirm) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(1);
            }
        }
    }
}
