/*
 * Runs a phone-number sign-up screen that also serves as a password reset screen, chosen by a
 * boolean extra read in initExtras. Text watchers on the phone, code and password fields set three
 * validity flags, and checkState combines them with the agreement icon's tag to enable the
 * get-code and submit controls. Requesting a code goes through the presenter; its callback starts
 * a 120-second countdown and stores the send time in SpUtils, which initData and onClick read back
 * to resume the countdown. Submit calls the reset or register presenter method and starts the
 * loading button, which each presenter callback cancels.
 */
package com.jalvivia.xm_login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnoza.loadingbutton.LoadingButton;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.AndroidBug5497Workaround;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.EditTextUtil;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.SpUtils;
import com.jalvivia.linaction.utils.TimeDownUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.dialog.FirstStartDialog;
import com.jalvivia.xm_login.presenter.UserModelPresenter;
import com.jalvivia.xm_login.util.LinkUtil;
import com.jalvivia.xmapi.entity.XMRspBase;

public class RegisterActivityUser extends BaseUserModelActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtVerify;
    private TextView mTvGetVerify;
    private EditText mEtPassword;
    private LoadingButton mBtRegister;
    private ImageView mIvAgreement;
    private View mLayoutAgreementAgreement;
    private TextView mTvAgreementTips;
    private TextView mTvPasswordErrorTips;
    private ImageView mIvDisplayPassword;
    private TextView mTvTitlePage;

    @Override
    protected UserModelPresenter getPresenter() {
        return new UserModelPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_register_activity;
    }

    /**
     * False when the extra is absent; when true it switches the title, the button text, the
     * agreement row's visibility, the code request type (2 instead of 1) and the presenter call
     * made on submit.
     */
    private boolean isForgetPassword;

    @Override
    protected void initExtras(Intent data) {
        super.initExtras(data);
        // Kept here and written into the phone field at the end of initData, but only when it is
        // non-empty.
        _phone = data.getStringExtra("key_login_user_id");
        isForgetPassword = data.getBooleanExtra("key_flag", false);
    }

    @Override
    protected void initView() {
        AndroidBug5497Workaround.assistActivity(this, ScreenUtil.getStatusHeight(this));

        mEtPhone = findViewById(R.id.et_phone);
        mEtVerify = findViewById(R.id.et_verify);
        mTvGetVerify = findViewById(R.id.tv_get_verify);
        mEtPassword = findViewById(R.id.et_password);
        mBtRegister = findViewById(R.id.bt_register);
        mIvAgreement = findViewById(R.id.iv_agreement);
        mLayoutAgreementAgreement = findViewById(R.id.layout_agreement);
        mTvAgreementTips = findViewById(R.id.tv_agreement_tips);
        mTvPasswordErrorTips = findViewById(R.id.tv_password_error_tips);
        mIvDisplayPassword = findViewById(R.id.iv_display_password);
        mTvTitlePage = findViewById(R.id.tv_title_page);

        mTvGetVerify.setOnClickListener(this::onClick);
        mBtRegister.setOnClickListener(this::onClick);
        mIvAgreement.setOnClickListener(this::onClick);
        mIvDisplayPassword.setOnClickListener(this::onClick);
        EditTextUtil.hidePassword(mEtPassword);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only logs the screen size in dp each time window focus changes; it has no other effect.
        AppLog.log("w:" + ScreenUtil.px2dp(ScreenUtil.getScreenWidth(getActivity())) + " h:" + ScreenUtil.px2dp(ScreenUtil.getScreenHeight(getActivity())));
    }

    @Override
    public void initData() {
        setTitleBarText("");
        setTitleBarTransparentColor();
        mTvTitlePage.setText(isForgetPassword ? R.string.text_forgot_password : R.string.text_register_account);
        mBtRegister.setText(isForgetPassword ? R.string.text_confirm : R.string.text_register);
        // INVISIBLE keeps the row's layout space in reset mode, so the fields below it do not
        // move.
        mLayoutAgreementAgreement.setVisibility(isForgetPassword ? View.INVISIBLE : View.VISIBLE);

        EditTextUtil.hidePassword(mEtPassword);
        // The timer must exist before the countdown is resumed further down in this method.
        mTimeDownUtil = new TimeDownUtil(mTimeDownListener);
        initAgreementText();
        // Starts with the agreement unchecked, which clears its tag and runs checkState so both
        // controls start disabled.
        initAgreement(false);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String phone = charSequence.toString();
                // Rechecked on every keystroke; the flag also drives the get-code button in
                // checkState.
                isPhone = ValidatorUtil.isMobile(phone);
                checkState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String password = charSequence.toString();
                isPassword = ValidatorUtil.isPasswordLindo(password);
                if (!isPassword) {
                    String text = mEtPassword.getText().toString();
                    // The error tip waits for at least two characters: "a" hides it, while an
                    // invalid "ab" shows it; a valid password always hides it.
                    if (!TextUtils.isEmpty(text) && text.length() >= 2) {
                        mTvPasswordErrorTips.setVisibility(View.VISIBLE);
                    } else
                        mTvPasswordErrorTips.setVisibility(View.GONE);
                } else
                    mTvPasswordErrorTips.setVisibility(View.GONE);
                checkState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mEtVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any code of 6 to 10 characters counts as complete: 5 characters gives false, 6
                // or 10 give true, 11 gives false.
                isVerify = charSequence.length() >= 6 && charSequence.length() <= 10;
                checkState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                AppLog.log("hasFocus:" + hasFocus);
                if (hasFocus) {
                    // After focus arrives, waits 200 ms, re-requests focus and moves the caret to
                    // the end, then waits another 200 ms before showing the keyboard, about 400 ms
                    // in all.
                    view.postDelayed(() -> {
                        mEtPassword.requestFocus();
                        mEtPassword.setSelection(mEtPassword.getText().length());
                        mEtPassword.postDelayed(() -> SoftHideKeyBoardUtil.showInput(mEtPassword), 200);
                    }, 200);
                }
            }
        });

        // Resets the get-code text and sets its enabled state from the current isPhone before any
        // saved countdown is resumed.
        mTimeDownListener.onTimeDown(0);
        // Resume the countdown if a code was sent less than 120 seconds ago
        long timeStart = SpUtils.getVerifyCodeTime();
        long t = System.currentTimeMillis() - timeStart;
        AppLog.log("tttt:" + t);
        if (t < 120 * 1000) {
            // Remaining seconds use integer division: a code sent 45999 ms ago gives 45 elapsed
            // seconds and a countdown of 75.
            mTimeDownUtil.startTimeDown((int)(120 - t / 1000));
            mTvGetVerify.setEnabled(false);
        }

        // setText fires the phone watcher, so isPhone and checkState are updated for the prefilled
        // number.
        if (!TextUtils.isEmpty(_phone))
            mEtPhone.setText(_phone);
    }

    private boolean isPhone, isPassword, isVerify;

    /**
     * The get-code control's state and background follow isPhone alone, while submit also needs a
     * valid password, a complete code and a non-null agreement tag.
     */
    private void checkState() {
        Object tag = mIvAgreement.getTag();
        mTvGetVerify.setEnabled(isPhone);
        mTvGetVerify.setBackgroundResource(isPhone ? R.drawable.bg_btn_theme_r10 : R.drawable.bg_theme_dark_t_r10);
        if (isPhone && isPassword && isVerify && tag != null)
            mBtRegister.setEnabled(true);
        else
            mBtRegister.setEnabled(false);
    }

    /**
     * Formats the agreement sentence with both link texts, finds each one with indexOf and covers
     * it with a click span that opens web link type 10 or 9. Each link text must occur in the
     * formatted sentence: indexOf returns the first match, or -1 when absent, and setSpan rejects
     * a negative start.
     */
    private void initAgreementText() {
        String tip = getString(R.string.text_agreement_tips);
        String[] strings = new String[2];
        int[] index = new int[2];
        int[] types = new int[]{10, 9};
        strings[0] = getString(R.string.text_register_agreement1);
        strings[1] = getString(R.string.text_register_agreement2);
        String format = String.format(tip, strings[0], strings[1]);
        SpannableStringBuilder spannableString_claim = new SpannableStringBuilder();
        spannableString_claim.append(format);
        index[0] = format.indexOf(strings[0]);
        index[1] = format.indexOf(strings[1]);
        for (int i = 0; i < 2; i++) {
            // A final copy of the loop index is needed because the anonymous span can only capture
            // effectively final locals.
            int finalI = i;
            MyClickSpan claimSpan = new MyClickSpan(this, getResources().getColor(R.color.color_theme), false) {
                @Override
                public void onClick(View view) {
                    LinkUtil.toWebLink(getActivity(), types[finalI]);
                }
            };
            spannableString_claim.setSpan(claimSpan, index[i], index[i] + strings[i].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView does not deliver clicks to its ClickableSpans.
        mTvAgreementTips.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgreementTips.setText(spannableString_claim);
    }

    /**
     * Draws its text in the given color with optional underline; its own onClick does nothing, so
     * each instance overrides it with the action to run.
     */
    private class MyClickSpan extends ClickableSpan {

        private int colorId;
        private boolean isUnderline;
        private Context context;

        public MyClickSpan(Context context, int colorId, boolean isUnderline) {
            this.context = context;
            this.colorId = colorId;
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // colorId holds a color value already resolved through getColor, not a resource id.
            paint.setColor(colorId);
            paint.setUnderlineText(isUnderline);
        }

        @Override
        public void onClick(View view) {
        }
    }

    private TimeDownUtil.TimeDownListener mTimeDownListener = new TimeDownUtil.TimeDownListener() {

        String temp;

        @Override
        public void onTimeDown(int retry) {
            // Posts the work to the UI thread, so the views are updated there whichever thread
            // calls onTimeDown.
            runOnUiThread(() -> {
                try {
                    // retry == 0 means the countdown is over and a new code may be requested for a
                    // valid phone number. Any other value is the number of seconds left.
                    if (retry == 0) {
                        mTvGetVerify.setEnabled(isPhone);
                        mTvGetVerify.setText(R.string.text_get_verify_code);
                    } else {
                        mTvGetVerify.setEnabled(false);
                        // The retry format string is loaded once and reused on later ticks; with
                        // retry 75 the count 75 is formatted into it.
                        if (temp == null) temp = getString(R.string.text_retry_time);
                        mTvGetVerify.setText(String.format(temp, retry));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };


    private TimeDownUtil mTimeDownUtil;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRegister(XMRspBase rspBase) {
        mBtRegister.cancel();
        if (rspBase.isResult()) {
            ToastUtils.showToast(R.string.text_operate_successfully);
            mBtRegister.postDelayed(() -> finish(), 1500);
        } else
            showError(rspBase);
    }

    @Override
    public void onUserEmailForgotPassword(XMRspBase rspBase) {
        mBtRegister.cancel();
        if (rspBase.isResult()) {
            ToastUtils.showToast(R.string.text_password_rest_succeed);
            mBtRegister.postDelayed(() -> finish(), 1500);
        } else
            showError(rspBase);
    }

    @Override
    public void onUserRegisterNotAuth(XMRspBase rspBase) {
        mBtRegister.cancel();
        if (rspBase.isResult()) {
            ToastUtils.showToast(R.string.text_register_succeed);
            // Unlike the other two callbacks, this one finishes at once, without the 1500 ms
            // delay.
            finish();
        } else
            showError(rspBase);
    }

    @Override
    public void onGetVerifyCode(XMRspBase rspBase) {
        // Dismisses the dialog shown when the code was requested in onClick.
        LoadingDialog.dismissDialog();
        if (rspBase.isResult()) {
            mTimeDownUtil.startTimeDown(120);
            // Saves the send time that initData and the get-code click later read to compute the
            // remaining seconds.
            SpUtils.saveSendCodeTime();
            mTvGetVerify.setEnabled(false);
        } else {
            mTvGetVerify.setEnabled(true);
            showError(rspBase);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks reach this activity's views after it is
        // destroyed.
        if (mTimeDownUtil != null)
            mTimeDownUtil.stopTimeDown();

        if (mBtRegister != null)
            mBtRegister.cancel();
    }

    @Override
    public void onClick(View view) {
        // Each click is dropped when DateUtils.isInterceptor() returns true.
        if (DateUtils.isInterceptor()) return;
        int id = view.getId();
        if (id == R.id.bt_register) {
            _password = mEtPassword.getText().toString();
            _verify = mEtVerify.getText().toString();
            // An empty code returns silently; the phone and password are not rechecked here, since
            // checkState already gates the button.
            if (TextUtils.isEmpty(_verify))
                return;
            _phone = mEtPhone.getText().toString();
            boolean result = mIvAgreement.getTag() != null;
            if (!result) {
                // Shake the agreement row once until the animation has finished
                if (mLayoutAgreementAgreement.getTag() != null)
                    return;
                Animation animation = shakeAnimation(6);
                mLayoutAgreementAgreement.startAnimation(animation);
                mLayoutAgreementAgreement.setTag(animation);
                // The shake repeats almost without end, so it is cancelled and the tag cleared
                // after 1000 ms.
                mLayoutAgreementAgreement.postDelayed(() -> {
                    mLayoutAgreementAgreement.setTag(null);
                    animation.cancel();
                }, 1000);
                return;
            }
            if (isForgetPassword)
                mPresenter.toUserEmailForgotPassword(_phone, "CN", _verify, _password);
            else
                mPresenter.toUserRegister(_phone, _password, "CN", null, null, _verify, 0);

            // The spinner stroke is 14% of the button's text size: a 40 px text gives a 5 px
            // stroke.
            mBtRegister.setEnableShrink(false)
                    .setLoadingEndDrawableSize(60)
                    .setLoadingStrokeWidth((int) (mBtRegister.getTextSize() * 0.14f));
            mBtRegister.start();
        } else if (id == R.id.tv_get_verify) {
            // Without agreement a dialog is shown; choosing index 1 ticks the agreement, and the
            // user must tap get-code again to request the code.
            if (mIvAgreement.getTag() == null) {
                FirstStartDialog firstStartDialog = new FirstStartDialog(getActivity());
                firstStartDialog.show();
                firstStartDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
                    @Override
                    public void onIndex(int index) {
                        if (index == 1)
                            initAgreement(true);
                    }
                });
                return;
            }
            long timeStart = SpUtils.getVerifyCodeTime();
            long t = System.currentTimeMillis() - timeStart;
            _phone = mEtPhone.getText().toString();
            AppLog.log("tttt:" + t);
            // After more than 120 s a new code is requested; otherwise the countdown restarts with
            // the remaining seconds, so exactly 120000 ms elapsed gives 120 - 120 = 0.
            if (t > 120 * 1000) {
                // The request is sent only while the get-code view has no tag.
                if (mTvGetVerify.getTag() == null) {
                    if (isForgetPassword)
                        mPresenter.toGetPhoneVerifyCode(_phone, 2, "CN");
                    else
                        mPresenter.toGetPhoneVerifyCode(_phone, 1, "CN");
                    LoadingDialog.showDialog(getActivity());
                }
            } else {
                mTimeDownUtil.startTimeDown((int)(120 - t / 1000));
            }
        } else if (id == R.id.iv_agreement) {
            // Flips the checkbox: a null tag (unchecked) becomes checked, and a set tag becomes
            // unchecked.
            boolean result = mIvAgreement.getTag() == null;
            initAgreement(result);
        } else if (id == R.id.iv_display_password) {
            if (EditTextUtil.isShowPassword(mEtPassword))
                EditTextUtil.hidePassword(mEtPassword);
            else
                EditTextUtil.showPassword(mEtPassword);
            // The icon is chosen after the toggle, so it shows the field's new state.
            mIvDisplayPassword.setImageResource(EditTextUtil.isShowPassword(mEtPassword) ? R.mipmap.icon_password_see : R.mipmap.icon_password_unsee);
        }
    }

    private String _password, _verify;
    private String _phone;

    /**
     * The tag is the checked state: "0" means accepted and null means not; checkState and onClick
     * read it only for null.
     */
    private void initAgreement(boolean result) {
        mIvAgreement.setImageResource(result ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        mIvAgreement.setTag(result ? "0" : null);
        checkState();
    }

    /**
     * Moves the view between 0 and 10 px on the x axis (absolute pixels), with CycleTimes cycles
     * per 1000 ms run; 6 gives six back-and-forth swings. The large repeat count keeps it running
     * until the caller cancels it.
     */
    public Animation shakeAnimation(int CycleTimes) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
        translateAnimation.setRepeatCount(100000);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
