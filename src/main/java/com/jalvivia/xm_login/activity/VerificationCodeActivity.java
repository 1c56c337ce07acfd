/*
 * Drives the email verification-code step for two flows, forgot password and registration, chosen
 * by the integer type extra. The activity reads its Intent extras and enables the submit button
 * only for a six-character code. Every network call goes through VerificationCodePresenter, which
 * answers through the MyVerificationCodeView callbacks. A resend countdown starts on entry and
 * after each successful resend, and it ticks through onTimeCountDown until a negative value
 * re-enables resending. A verified code in forgot-password mode opens ResetPasswordActivity, while
 * a successful registration is followed by a login and a saved account.
 */
package com.jalvivia.xm_login.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.SpUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.widget.VerificationCodeView;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.presenter.VerificationCodePresenter;
import com.jalvivia.xm_login.view.MyVerificationCodeView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;

public class VerificationCodeActivity extends MVPActivity<VerificationCodePresenter> implements MyVerificationCodeView, View.OnClickListener {

    private TextView mTvEmail;
    private VerificationCodeView mEtVerificationCode;
    private TextView mTvHideTips;
    private TextView mTvRetryTime;
    private Button mBtVerificationCode;

    /**
     * Besides choosing the flow, type sets the send-code kind in onClick (0 sends 2, anything else
     * sends 1) and decides whether submit registers or only verifies.
     */
    private int type;//0-忘记密码 1-注册
    /**
     * countdown_second is the resend lock length, passed to the presenter on entry and after each
     * successful resend. code is carried into ResetPasswordActivity, the saved account and the
     * login callback.
     */
    private int code, countdown_second = 120;
    /**
     * name starts as "" but initExtras overwrites it with the extra, which is null when absent.
     * mVerificationCode always holds the latest text from the code view.
     */
    private String country, region, email, name = "", password, mVerificationCode;

    @Override
    protected VerificationCodePresenter getPresenter() {
        return new VerificationCodePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_login_adorcam_activity_verification_code;
    }

    @Override
    protected void initExtras(Intent intent) {
        type = intent.getIntExtra("type", 0);
        code = intent.getIntExtra("code", 0);
        region = intent.getStringExtra("region");
        country = intent.getStringExtra("country");
        email = intent.getStringExtra("email");
        name = intent.getStringExtra("key_intent_name");
        if (type == 1) {
            // password is read only for registration and stays null in forgot-password mode, where
            // neither register nor login is called.
            password = intent.getStringExtra("password");
        }
    }

    @Override
    protected void initView() {
        mTvEmail = findViewById(R.id.tv_email);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mTvHideTips = findViewById(R.id.tv_hide_tips);
        mTvRetryTime = findViewById(R.id.tv_retry_time);
        mBtVerificationCode = findViewById(R.id.bt_verification_code);
        mTvRetryTime.setOnClickListener(this);
        mBtVerificationCode.setOnClickListener(this);
        // Keeps mVerificationCode current and gates submit. Empty text disables the button and
        // hides the hint, and exactly six characters enables it. Any other length, such as 4,
        // disables it and shows the format error hint.
        mEtVerificationCode.setOnTextChangeListener(verification -> {
            mVerificationCode = verification;
            if (TextUtils.isEmpty(verification)) {
                mBtVerificationCode.setEnabled(false);
                mTvHideTips.setVisibility(View.INVISIBLE);
            } else if (verification.length() == 6) {
                mTvHideTips.setVisibility(View.INVISIBLE);
                mBtVerificationCode.setEnabled(true);
            } else {
                mBtVerificationCode.setEnabled(false);
                mTvHideTips.setVisibility(View.VISIBLE);
                mTvHideTips.setText(R.string.forgot_verification_code_error_string);
            }
        });
    }

    @Override
    public void initData() {
        mTvEmail.setText(email);
        // The countdown starts on entry without sending anything here, because a code is sent only
        // from the resend tap.
        mPresenter.startTimeCountDown(countdown_second);
        setTitleBarText(getString(R.string.text_verification_code));
    }

    @Override
    public void onCheckVerify(XMRspBase rspBase) {
        // Reached only in forgot-password mode, because only type 0 calls toCheckVerify. On
        // success the verified code and the account extras go to ResetPasswordActivity. On failure
        // the input shakes and an error hint shows. Either way, the loading dialog opened in
        // onClick is closed.
        if (rspBase.isResult()) {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("email", email);
            intent.putExtra("code", code);
            intent.putExtra("region", region);
            intent.putExtra("country", country);
            intent.putExtra("verify", mVerificationCode);
            startActivity(intent);
        } else {
            mEtVerificationCode.startShakeAnimation();
            mTvHideTips.setVisibility(View.VISIBLE);
            mTvHideTips.setText(R.string.text_verification_code_error);
        }
        LoadingDialog.dismissDialog();
    }

    @Override
    public void onSendVerificationCode(XMRspBase rspBase) {
        if (rspBase.isResult()) {
            // The send time is saved first, then the full countdown_second lock restarts.
            SpUtils.saveSendCodeTime();
            mPresenter.startTimeCountDown(countdown_second);
        } else {
            ToastUtils.showToast(rspBase.getMsg());
        }
        LoadingDialog.dismissDialog();
    }

    @Override
    public void onRegister(XMRspBase rspBase) {
        if (rspBase.isResult()) {
            // After a successful registration, the presenter logs in with the same email, password
            // and region, and the result arrives in onLoginResult.
            mPresenter.toLogin(email, password, region);
        } else {
            ToastUtils.showToast(rspBase.getMsg());
        }
        LoadingDialog.dismissDialog();
    }

    @Override
    public void onLoginResult(XMRspBase<XMRspLogin> rspBase) {
        if (rspBase.isResult()) {
            // The account is stored locally together with the intent password. AppBridge is then
            // given the access token read from the login payload.
            AccountManager.get().add(new AccountData(code, region, country, email, password));
            AppBridge.getInstance().onLoginSucceed(code, email, rspBase.getPayload(XMRspLogin.class).getAccess_token());
        } else {
            ToastUtils.showToast(rspBase.getMsg());
        }
        LoadingDialog.dismissDialog();
    }

    @Override
    public void onTimeCountDown(int time) {
        // Views are updated on the UI thread. Values of 0 or more show the remaining seconds and
        // keep resend disabled. A negative value shows the resend label, enables the view and
        // stops the presenter timer, so a run shows 120 down to 0 and ends at -1.
        runOnUiThread(() -> {
            if (time >= 0) {
                mTvRetryTime.setText(String.format(getString(R.string.text_retry_time), time));
                mTvRetryTime.setEnabled(false);
            } else {
                mTvRetryTime.setText(getString(R.string.text_resend));
                mTvRetryTime.setEnabled(true);
                mPresenter.stopTimeCountDown();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_retry_time) {
            LoadingDialog.showDialog(getActivity());
            // The loading dialog shown here is closed in onSendVerificationCode.
            mPresenter.toSendVerificationCode(email, code, region, (this.type == 0) ? 2 : 1);
        } else if (v.getId() == R.id.bt_verification_code) {
            LoadingDialog.showDialog(getActivity());
            // Submit is enabled only for six characters, so mVerificationCode holds six characters
            // when this runs.
            if (type == 1) {
                mPresenter.toRegister(email, name, password, region, mVerificationCode);
            } else {
                mPresenter.toCheckVerify(email, mVerificationCode);
            }
        }
    }


}
