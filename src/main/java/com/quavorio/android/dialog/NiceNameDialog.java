/*
 * A bottom sheet for editing a nickname. setNickName before show() prefills the field, and show()
 * puts the cursor at the end, then focuses the field and opens the keyboard 200 ms later. Confirm
 * reports index 1 to the inherited listener without dismissing, and the caller reads the text
 * through getName.
 */
package com.quavorio.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavorio.android.R;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;

public class NiceNameDialog extends BaseDialog implements View.OnClickListener {
    private EditText mEtNickName;

    private ImageView mIvClose;
    private TextView mTvConfirm;
    private String name;

    public NiceNameDialog(@NonNull Context context) {
        super(context);
        DialogParams dialogParams = getDefaultParams();
        // Full screen width, content height and bottom gravity on a top-rounded background; unlike
        // the password sheet, no window animation is set.
        dialogParams.bgResId = R.drawable.bg_white_r10_top;
        dialogParams.gravity = Gravity.BOTTOM;
        dialogParams.width = ScreenUtil.getScreenWidth(getContext());
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setParams(dialogParams);
    }


    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mEtNickName = findViewById(R.id.et_nick_name);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mTvConfirm.setOnClickListener(this::onClick);
        mIvClose.setOnClickListener(this::onClick);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    public void setNickName(String nickName) {
        this.name = nickName;
    }

    @Override
    public void show() {
        super.show();
        // Only a non-empty name is written, so an empty one leaves whatever the field already
        // holds; the cursor goes to the end, e.g. "Sam" puts it at 3.
        if (!TextUtils.isEmpty(name)) {
            mEtNickName.setText(name);
            mEtNickName.setSelection(name.length());
        }

        // Focus and the keyboard request are posted to run 200 ms after show() rather than in the
        // same call.
        mEtNickName.postDelayed(() -> {
            mEtNickName.requestFocus();
            SoftHideKeyBoardUtil.showInput(mEtNickName);

        }, 200);
    }

    /**
     * Returns null only before the views are bound; after that it returns the current text, which
     * may be empty.
     */
    public String getName() {
        if (mEtNickName == null) {
            return null;
        }
        return mEtNickName.getText().toString();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            // Close dismisses; confirm reports 1 and leaves dismissal to the listener.
            dismiss();
        } else if (id == R.id.tv_confirm) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(1);
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_user_nace_name;
    }

}
