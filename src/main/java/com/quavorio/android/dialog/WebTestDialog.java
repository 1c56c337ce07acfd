/*
 * A full-width dialog anchored to the bottom of the screen that asks for a nick name. show() fills
 * the text field with any value given earlier to setNickName, then focuses the field and raises
 * the keyboard 200 ms later. The close icon dismisses the dialog. The confirm button only reports
 * index 1 to the listener inherited from BaseDialog, which can read the typed text back through
 * getName().
 */
package com.quavorio.android.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.android.R;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;

public class WebTestDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIvClose;
    private EditText mEtNickName;
    private TextView mTvConfirm;
    private String name;

    public WebTestDialog(Context context) {
        super(context);
        // The default parameters are changed before setParams, so the dialog spans the full screen
        // width, takes the height of its content and uses the top-rounded white background.
        BaseDialog.DialogParams params = getDefaultParams();
        params.bgResId = R.drawable.bg_white_r10_top;
        params.gravity = Gravity.BOTTOM;
        params.width = ScreenUtil.getScreenWidth(getContext());
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setParams(params);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_web_test;
    }

    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mEtNickName = findViewById(R.id.et_nick_name);
        mTvConfirm = findViewById(R.id.tv_confirm);
        // Both views share one handler, and onClick tells them apart by view id.
        mTvConfirm.setOnClickListener(this::onClick);
        mIvClose.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    public void setNickName(String name) {
        this.name = name;
    }

    @Override
    public void show() {
        super.show();
        // The field is filled only when a non-empty name was set, and the cursor is placed after
        // its last character.
        if (!TextUtils.isEmpty(name)) {
            mEtNickName.setText(name);
            mEtNickName.setSelection(name.length());
        }
        // Focus and the soft keyboard are requested 200 ms after showing rather than at once.
        mEtNickName.postDelayed(() -> {
            mEtNickName.requestFocus();
            SoftHideKeyBoardUtil.showInput(mEtNickName);
        }, 200);
    }

    public String getName() {
        // Returns null while initView has not yet bound the field; otherwise returns the current
        // text, which may be empty.
        if (mEtNickName == null) {
            return null;
        } else {
            return mEtNickName.getText().toString();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_confirm) {
            // Confirm does not dismiss the dialog; closing is left to the listener, and without a
            // listener the tap does nothing.
            if (mOnDialogListener != null) {
                mOnDialogListener.onIndex(1);
            }
        }
    }
}
