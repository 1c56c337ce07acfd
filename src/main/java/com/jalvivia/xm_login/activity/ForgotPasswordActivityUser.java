/*
 * Runs a two-step password reset on one screen. First the user enters a phone number and requests
 * a code. Then the user enters that code and a new password. The isSendVerify flag picks which
 * step's layout is shown (initLayout) and which request the shared submit button sends in onClick.
 * Text watchers enable the button as input becomes valid, and in the second step checkState
 * combines the code and password flags. Presenter results arrive in onGetVerifyCode, which
 * switches to the second step on success, and in onUserEmailForgotPassword, which closes the
 * screen on success; both first stop the button's loading animation.
 */
package com.jalvivia.xm_login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnoza.loadingbutton.LoadingButton;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.EditTextUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.SpUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_login.R;
import com.jalvivia.xmapi.entity.XMRspBase;

/**
 * 忘记密码
 */
public class ForgotPasswordActivityUser extends BaseUserModelActivity implements View.OnClickListener {
    private TextView mTvPasswordErrorTips, mTvPhone;
    private EditText mEtPhone, mEtNewPassword, mEtVerify;
    private ImageView mIvDisplayPassword;
    private LoadingButton mBtSubmit;
    /**
     * _phone starts as the login id passed in, is replaced by the phone field's text when a code
     * is requested, and is then reused for the reset request.
     */
    private String _phone, _verify, _password;
    boolean isSendVerify;//判断是否发送了验证码
    private LinearLayout mLayoutVerify1, mLayoutVerify2;
    /**
     * Validity flags set by the code and password watchers and read together by checkState; both
     * start false, so the second step opens with submit disabled.
     */
    private boolean isVerify, isPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void initView() {
        mLayoutVerify1 = findViewById(R.id.layout_verify1);
        mEtPhone = findViewById(R.id.et_phone);

        mLayoutVerify2 = findViewById(R.id.layout_verify2);
        mTvPhone = findViewById(R.id.tv_phone);
        mEtVerify = findViewById(R.id.et_verify);
        mEtNewPassword = findViewById(R.id.et_new_password);
        mBtSubmit = findViewById(R.id.bt_submit);
        mIvDisplayPassword = findViewById(R.id.iv_display_password);
        mTvPasswordErrorTips = findViewById(R.id.tv_password_error_tips);
        mBtSubmit.setOnClickListener(this);
        mIvDisplayPassword.setOnClickListener(this);
        // Starts the new password masked so the toggle in onClick begins from the hidden state.
        EditTextUtil.hidePassword(mEtNewPassword);
    }

    @Override
    protected void initExtras(Intent intent) {
        // May be null or empty; initData only prefills the phone field when it is not.
        _phone = intent.getStringExtra("key_login_user_id");
    }


    @Override
    public void initData() {
        setTitleBarText(R.string.text_forgot_password_title);
        initLayout();
        mEtPhone.setSingleLine(true);
        mEtPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In the first step the button is enabled only while the phone text passes
                // ValidatorUtil.isMobile.
                boolean isInputVaild = ValidatorUtil.isMobile(s.toString());
                mBtSubmit.setEnabled(isInputVaild);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepts codes of 6 to 10 characters inclusive; e.g. a 5-character entry leaves
                // isVerify false and keeps submit disabled.
                isVerify = s.length() >= 6 && s.length() <= 10;
                checkState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                isPassword = ValidatorUtil.isPasswordLindo(s.toString());
                checkState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watchers are attached, so the prefilled number runs through the phone
        // watcher and enables submit if it is valid.
        if (!TextUtils.isEmpty(_phone)) {
            mEtPhone.setText(_phone);
        }
    }

    /**
     * 初始化布局
     */
    void initLayout() {
        // Exactly one of the two step layouts is visible at a time.
        mLayoutVerify1.setVisibility(isSendVerify ? View.GONE : View.VISIBLE);
        mLayoutVerify2.setVisibility(isSendVerify ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Enables submit only when both flags are true. Otherwise the password hint appears only for
     * input of 8 or more characters that still fails validation, so a short, half-typed password
     * shows no error; e.g. 'abc' hides it, while an invalid 9-character entry shows it.
     */
    void checkState() {
        if (isVerify && isPassword) {
            mBtSubmit.setEnabled(true);
        } else {
            mBtSubmit.setEnabled(false);
            if (!isPassword) {
                String trim = mEtNewPassword.getText().toString();
                if (!TextUtils.isEmpty(trim) && trim.length() >= 8) {
                    mTvPasswordErrorTips.setVisibility(View.VISIBLE);
                } else {
                    mTvPasswordErrorTips.setVisibility(View.GONE);
                }
            } else {
                mTvPasswordErrorTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetVerifyCode(XMRspBase base) {
        mBtSubmit.cancel();
        if (base.isResult()) {
            isSendVerify = true;
            // Records the send time that the two-minute check in onClick reads.
            SpUtils.saveSendCodeTime();
            initLayout();
            // Re-evaluates the button for the second step, since the phone watcher may have left
            // it enabled.
            checkState();
            setTitleBarText(R.string.text_verification_code);
        } else {
            showError(base);
        }
    }

    @Override
    public void onUserEmailForgotPassword(XMRspBase base) {
        mBtSubmit.cancel();
        if (base.isResult()) {
            ToastUtils.showToast(R.string.text_password_rest_succeed);
            finish();
        } else {
            showError(base);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever DateUtils.isInterceptor() returns true.
        if (DateUtils.isInterceptor()) {
            return;
        }
        SoftHideKeyBoardUtil.hideInput(v);
        int id = v.getId();
        if (id == R.id.bt_submit) {
            // Configures the loading animation before starting it; the stroke width scales with
            // the text size, e.g. 40px text gives 40 * 0.14 = 5.6, truncated to 5.
            mBtSubmit.setEnableShrink(false)
                    .setLoadingEndDrawableSize(60)
                    .setLoadingStrokeWidth((int) (mBtSubmit.getTextSize() * 0.14f));
            mBtSubmit.start();
            // Second step: sends the code and new password as typed, without trimming.
            if (isSendVerify) {
                _password = mEtNewPassword.getText().toString();
                _verify = mEtVerify.getText().toString();
                mPresenter.toUserEmailForgotPassword(_phone, "CN", _verify, _password);
            } else {
                // First step: a new code is requested only when more than 2 minutes (120000 ms)
                // have passed since the saved send time.
                long ls = SpUtils.getVerifyCodeTime();
                long ms = System.currentTimeMillis() - ls;
                _phone = mEtPhone.getText().toString();
                AppLog.log("tttt:" + ms);
                if (ms > 2 * 60 * 1000) {
                    _phone = mEtPhone.getText().toString();
                    mPresenter.toGetPhoneVerifyCode(_phone, 2, "CN");
                } else {
                    // Shows the seconds left, e.g. ms = 45500 gives 45 whole seconds and a wait of
                    // 75; the loading state is then cancelled because no request is made.
                    ToastUtils.showToast(String.format(getString(R.string.text_retry_time_down), (120 - ms / 1000)));
                    mBtSubmit.cancel();
                }
            }
        } else if (id == R.id.iv_display_password) {
            // Flips the masking, then line below sets the icon from the resulting state.
            if (EditTextUtil.isShowPassword(mEtNewPassword)) {
                EditTextUtil.hidePassword(mEtNewPassword);
            } else {
                EditTextUtil.showPassword(mEtNewPassword);
            }
            mIvDisplayPassword.setImageResource(EditTextUtil.isShowPassword(mEtNewPassword) ? R.mipmap.icon_password_see : R.mipmap.icon_password_unsee);
        }
    }
}
