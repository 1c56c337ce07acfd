/*
 * A full-screen-width sheet anchored to the bottom for changing a password, with fields for phone,
 * verification code and new password. Button presses are handed to the listener inherited from
 * BaseDialog as index codes, and the caller then reads the typed values back through the getters.
 * setPhone must be called before show, because show copies the stored phone into its field.
 * showPasswordError only sticks after show, because each show hides the error label again.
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

public class EditPasswordDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mIvClose;
    private EditText mEtPhone;
    private EditText mEtVerifyCode;
    private TextView mTvGetVerify;
    private EditText mEtNewPassword;
    private TextView mTvConfirm;
    /**
     * Held until show() writes it into the phone field, so a value set after show() does not
     * appear until the next showing.
     */
    private String phone;

    public EditPasswordDialog(@NonNull Context context) {
        super(context);
        // Default params are adjusted to full screen width, content height and bottom gravity,
        // with a top-rounded background and a window animation, before setParams applies them.
        DialogParams dialogParams = getDefaultParams();
        dialogParams.bgResId = R.drawable.bg_white_r10_top;
        dialogParams.gravity = Gravity.BOTTOM;
        dialogParams.width = ScreenUtil.getScreenWidth(getContext());
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.styleAnim = R.style.dialogWindowAnim;
        setParams(dialogParams);
    }

    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mEtPhone = findViewById(R.id.et_phone);
        mEtVerifyCode = findViewById(R.id.et_verify_code);
        mTvGetVerify = findViewById(R.id.tv_get_verify);
        mEtNewPassword = findViewById(R.id.et_new_password);
        mTvConfirm = findViewById(R.id.tv_confirm);
        // The error label is bound here along with the other views; it is declared further down
        // but used by show() and showPasswordError().
        tv_password_error = findViewById(R.id.tv_password_error);

        // All three clickable views share the single onClick below, which tells them apart by view
        // id.
        mTvConfirm.setOnClickListener(this::onClick);
        mIvClose.setOnClickListener(this::onClick);
        mTvGetVerify.setOnClickListener(this::onClick);

        // The new password starts masked, and this dialog offers no toggle to reveal it.
        EditTextUtil.hidePassword(mEtNewPassword);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private TextView tv_password_error;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The null check makes a call before the views are bound a no-op, and show() hides the label
     * again, so call this while the dialog is showing.
     */
    public void showPasswordError() {
        if (tv_password_error != null) {
            tv_password_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        mEtPhone.setText(phone);
        // Resetting the label on each showing keeps an error from an earlier attempt from carrying
        // over.
        tv_password_error.setVisibility(View.GONE);
    }

    /**
     * Returns null only before the views are bound; after that it returns the current text, which
     * may be empty.
     */
    public String getNewPassword() {
        if (mEtNewPassword == null) {
            return null;
        }
        return mEtNewPassword.getText().toString();
    }

    public String getVerifyCode() {
        if (mEtVerifyCode == null) {
            return null;
        }
        return mEtVerifyCode.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // Close dismisses, while confirm reports index 1 and get-verify reports index 2 without
        // dismissing, so the listener decides what happens next; with no listener those two
        // buttons do nothing.
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(1);
            }
        } else if (id == R.id.tv_get_verify) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(2);
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_user_edit_password;
    }

}
