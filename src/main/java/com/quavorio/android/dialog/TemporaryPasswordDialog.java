/*
 * A centered card, 80% of screen width, with a masked password field, an eye icon that toggles
 * masking, and cancel and confirm buttons. The field is prefilled from last_account both in
 * initData and at each show(). Confirm reports index 1 to the inherited listener without
 * dismissing, and the caller reads the text through getAdminPassword.
 */
package com.quavorio.android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavorio.android.R;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.utils.EditTextUtil;
import com.jalvivia.linaction.utils.ScreenUtil;

public class TemporaryPasswordDialog extends BaseDialog implements View.OnClickListener {
    private EditText mEtPassword;
    private ImageView mIvPasswordSee;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    public TemporaryPasswordDialog(@NonNull Context context) {
        super(context);
        DialogParams dialogParams = getDefaultParams();
        dialogParams.bgResId = R.drawable.bg_white_r10;
        dialogParams.gravity = Gravity.CENTER;
        // The float product is truncated by the cast, e.g. 1080 * 0.8f = 864.0 gives 864 px.
        dialogParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8f);
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setParams(dialogParams);
    }

    @Override
    protected void initView() {
        super.initView();
        mEtPassword = findViewById(R.id.et_password);
        mIvPasswordSee = findViewById(R.id.iv_password_see);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mTvConfirm.setOnClickListener(this::onClick);
        mTvCancel.setOnClickListener(this::onClick);
        mIvPasswordSee.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        super.initData();
        EditTextUtil.hidePassword(mEtPassword);
        // Sets the eye icon to the hidden state to match the masking just applied, so the toggle
        // starts in step.
        showEditState(false);
        if (last_account != null) {
            mEtPassword.setText(last_account);
        }
    }

    private String last_account;

    public void setLast_account(String last_account) {
        this.last_account = last_account;
    }

    /**
     * Only swaps the icon; the masking itself is changed separately through EditTextUtil.
     */
    private void showEditState(boolean show) {
        mIvPasswordSee.setImageResource(show ? R.mipmap.icon_password_see : R.mipmap.icon_password_unsee);
    }

    @Override
    public void show() {
        // Writing before super.show() refills the field with last_account each showing, discarding
        // earlier edits, and a null value empties it; before the views are bound nothing is
        // written here.
        if (mEtPassword != null) {
            mEtPassword.setText(last_account);
        }
        super.show();
    }

    public String getAdminPassword() {
        if (mEtPassword == null) {
            return null;
        }
        return mEtPassword.getText().toString();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(1);
            }
        } else if (id == R.id.iv_password_see) {
            // The branch follows the field's current masking, and the icon is updated in each
            // branch so it keeps matching.
            if (EditTextUtil.isShowPassword(mEtPassword)) {
                EditTextUtil.hidePassword(mEtPassword);
                showEditState(false);
            } else {
                EditTextUtil.showPassword(mEtPassword);
                showEditState(true);
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_temporary_password;
    }

}
