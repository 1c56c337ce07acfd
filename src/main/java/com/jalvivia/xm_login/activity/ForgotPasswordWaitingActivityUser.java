/*
 * Drives the email step of a password reset: it shows the address passed in, counts down until
 * another code may be sent, and submits the code with a new password. initExtras stores the email
 * and region, initView wires the inputs, and initData starts a one-second Timer whose ticks post
 * resend-label updates to the main thread. Both presenter callbacks dismiss the LoadingDialog
 * shown before each request. A successful resend restarts the countdown and a successful reset
 * closes the screen. The timer is stopped in onDestroy.
 */
package com.jalvivia.xm_login.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnoza.loadingbutton.LoadingButton;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.DotPasswordTransformationMethod;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.SpUtils;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.widget.SplitEditText;
import com.jalvivia.xmapi.XMHttpError;
import com.jalvivia.xmapi.entity.XMRspBase;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：忘记密码
 */
public class ForgotPasswordWaitingActivityUser extends BaseUserModelActivity implements View.OnClickListener {
    private TextView mTvEmail, mTvResend, mTvContactUs, mTvPasswordError;
    private SplitEditText mEtVerificationCode;
    private EditText mEtPassword;
    private ImageView mIvDisplayPassword;
    private LoadingButton mBtSubmit;
    /**
     * Send time the countdown measures from; 0 means it has not been read yet, and startTimer
     * resets it so each run reloads the latest saved time.
     */
    private long start_time;
    /**
     * Holds the running countdown, or null when none; a new Timer is created each time because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer mTimer;
    /**
     * Email and region from the launching intent; both are sent with every resend and reset
     * request.
     */
    private String text_email, text_region;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password_waiting;
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        String stringExtra = intent.getStringExtra("email");
        String region = intent.getStringExtra("region");
        text_email = stringExtra;
        text_region = region;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TextView textView = newTitleBarTextView();
        textView.setText(R.string.text_contact_us);
        textView.setTextColor(getResources().getColor(R.color.color_theme));
        // The title-bar action only hides the keyboard and shows a placeholder toast.
        textView.setOnClickListener((view) -> {
            SoftHideKeyBoardUtil.hideInput(view);
            ToastUtils.showToast("开发中");
        });
        mTitleBar.setRightView(textView);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvEmail = findViewById(R.id.tv_email);
        mTvResend = findViewById(R.id.tv_resend);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mEtPassword = findViewById(R.id.et_password);
        mIvDisplayPassword = findViewById(R.id.iv_display_password);
        mTvContactUs = findViewById(R.id.tv_contact_us);
        mBtSubmit = findViewById(R.id.bt_submit);
        mTvPasswordError = findViewById(R.id.tv_password_error);
        mBtSubmit.setOnClickListener(this);
        mTvContactUs.setOnClickListener(this);
        mIvDisplayPassword.setOnClickListener(this);
        mTvResend.setOnClickListener(this);
        setHideKeyBoardView(R.id.layout_activity_root);
        mTvPasswordError.setVisibility(View.GONE);
        setTitleBarText(R.string.text_verification_code);
        mEtVerificationCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                checkBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                checkBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Applies the masked state once the password field has been looked up.
        initMethod();
    }

    @Override
    public void initData() {
        super.initData();
        // Submit starts disabled; the watchers turn it on once checkBtn passes.
        mBtSubmit.setEnabled(false);
        mTvEmail.setText(text_email);
        // Counts from the stored send time, so a code sent just before this screen opened still
        // blocks a resend.
        startTimer();
    }

    @Override
    public void onGetVerifyCode(XMRspBase base) {
        LoadingDialog.dismissDialog();
        if (base.isResult()) {
            // Saves the new send time before startTimer, whose first tick reads it.
            SpUtils.saveSendCodeTime();
            ToastUtils.showToast(R.string.text_operate_successfully);
            startTimer();
        } else {
            ToastUtils.showToast(base.getMsg());
        }
    }

    @Override
    public void onUserEmailForgotPassword(XMRspBase base) {
        LoadingDialog.dismissDialog();
        if (base.isResult()) {
            ToastUtils.showToast(R.string.text_operate_successfully);
            // Closes the screen half a second later instead of at once, leaving the success toast
            // up.
            mEtPassword.postDelayed(this::finish, 500);
        } else {
            ToastUtils.showToast(XMHttpError.getErrorString(getActivity(), base));
        }
    }


    /**
     * Requires at least 6 code characters before checking the password at all; with a shorter code
     * the password hint keeps its current visibility. The hint shows only for invalid passwords of
     * 8 or more trimmed characters, and any exception leaves submit disabled.
     */
    private void checkBtn() {
        try {
            int verificationCodeLength = mEtVerificationCode.getText().length();
            String password = mEtPassword.getText().toString();

            if (verificationCodeLength < 6) {
                mBtSubmit.setEnabled(false);
                return;
            }
            if (ValidatorUtil.isPasswordLindo(password)) {
                mBtSubmit.setEnabled(true);
                mTvPasswordError.setVisibility(View.GONE);
            } else {

                if (!TextUtils.isEmpty(password) && password.trim().length() >= 8) {
                    mTvPasswordError.setVisibility(View.VISIBLE);
                } else {
                    mTvPasswordError.setVisibility(View.GONE);
                }
                mBtSubmit.setEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mBtSubmit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (DateUtils.isInterceptor()) {
            return;
        }

        if (view.getId() == R.id.tv_resend) {
            long ls = SpUtils.getVerifyCodeTime();
            // Elapsed whole seconds since the last send; a resend is allowed only after more than
            // 60, e.g. 42 seconds elapsed shows a wait of 18.
            long ms = (System.currentTimeMillis() - ls) / 1000;
            if (ms > 60) {
                LoadingDialog.showDialog(getActivity());
                mPresenter.toGetEmailVerifyCode(text_email, 2, text_region);
            } else {
                ToastUtils.showToast(String.format(getString(R.string.text_resend_time_tip), (60 - ms)));
            }


        } else if (view.getId() == R.id.bt_submit) {
            // Unlike the resend path, submit applies no cooldown and trims both inputs before
            // sending.
            String verificationCode = mEtVerificationCode.getText().toString().trim();
            String password = mEtPassword.getText().toString().trim();
            LoadingDialog.showDialog(getActivity());
            mPresenter.toUserEmailForgotPassword(text_email, text_region, verificationCode, password);
        } else if (view.getId() == R.id.iv_display_password) {
            // Plain text is recognised by the shared HideReturnsTransformationMethod instance, so
            // any other method, including the dot mask, counts as hidden.
            if (mEtPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                mIvDisplayPassword.setImageResource(com.jalvivia.linaction.R.mipmap.icon_password_unsee);
                mEtPassword.setTransformationMethod(new DotPasswordTransformationMethod());
            } else {
                mIvDisplayPassword.setImageResource(com.jalvivia.linaction.R.mipmap.icon_password_see);
                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Puts the cursor back at the end of the text after the method change.
            mEtPassword.setSelection(mEtPassword.getText().length());
        } else if (view.getId() == R.id.tv_contact_us) {
            ToastUtils.showToast("开发中");
        }
    }

    /**
     * 初始状态隐藏密码
     */
    private void initMethod() {
        mIvDisplayPassword.setImageResource(com.jalvivia.linaction.R.mipmap.icon_password_unsee);
        mEtPassword.setTransformationMethod(new DotPasswordTransformationMethod());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks post updates to the views of a destroyed activity.
        stopTimer();
    }

    /**
     * Cancels any earlier countdown so only one Timer runs, then ticks first after 100 ms and
     * every second after that.
     */
    private void startTimer() {
        if (mTimer != null) {
            stopTimer();
        }
        start_time = 0;
        //初始化时间
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            long tempTime;

            @Override
            public void run() {

                // Runs on the Timer's background thread, so the view updates below go through
                // mTitleBar.post to reach the main thread.
                tempTime = System.currentTimeMillis();
                if (start_time == 0) {
                    start_time = SpUtils.getVerifyCodeTime();
                }
                long sec = (tempTime - start_time) / 1000;
                AppLog.log("sec b:" + sec);
                // Past 60 seconds the label becomes an active resend prompt and this task cancels
                // itself; e.g. at sec = 61 the countdown ends.
                if (sec > 60) {
                    mTitleBar.post(() -> {
                        mTvResend.setText(R.string.text_resend);
                        mTvResend.setTextColor(getColor(R.color.color_theme));
                    });
                    cancel();
                } else {

                    mTitleBar.post(() -> {
                        mTvResend.setTextColor(getColor(R.color.c_999));
                        String text_retry_time = getString(R.string.text_retry_time);
                        // Shows the remaining seconds, e.g. sec = 45 displays 15.
                        mTvResend.setText(String.format(text_retry_time, (60 - sec) + ""));
                    });
                }
            }
        }, 100, 1 * 1000);
    }

    /**
     * Works when no timer exists and always leaves mTimer null.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

}
