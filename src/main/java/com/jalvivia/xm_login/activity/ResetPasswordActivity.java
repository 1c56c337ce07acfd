/*
 * Sets a new password for the account given by the code, region, country, verify and email extras.
 * Both password fields share one watcher that enables commit only when the first is 8 to 20
 * characters long and the second matches it. Commit sends the reset through the presenter; on
 * success onChangePassword logs in with the same email and new password, and onLoginResult saves
 * the account and passes the access token to AppBridge. The loading button started on commit is
 * cancelled when the reset fails or once the login result arrives.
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
import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.AndroidBug5497Workaround;
import com.jalvivia.linaction.utils.DotPasswordTransformationMethod;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.presenter.PasswordChangePresenter;
import com.jalvivia.xm_login.view.PasswordChangeView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;

/**
 * 密码修改
 **/
public class ResetPasswordActivity extends MVPActivity<PasswordChangePresenter> implements PasswordChangeView, View.OnClickListener {

    String _password;
    private ImageView mIvShowPassword;
    private EditText mEtPassword;
    private EditText mEtPasswordAffirm;
    private ImageView mIvShowPasswordAffirm;
    private TextView mTvInputState;
    private LoadingButton mBtCommit;
    /**
     * Defaults to 0 when the extra is missing; the string extras below are null when absent.
     */
    private int code;
    private String region;
    private String country;
    private String verify;
    private String email;

    @Override
    protected int getLayoutId() {
        return R.layout.xm_login_adorcam_activiyt_reset_password;
    }

    @Override
    protected PasswordChangePresenter getPresenter() {
        return new PasswordChangePresenter(this);
    }

    @Override
    protected void initExtras(Intent data) {
        code = data.getIntExtra("code", 0);
        region = data.getStringExtra("region");
        country = data.getStringExtra("country");
        verify = data.getStringExtra("verify");
        email = data.getStringExtra("email");
    }

    @Override
    protected void initView() {
        mEtPassword = findViewById(R.id.et_password);
        mIvShowPassword = findViewById(R.id.iv_show_password);
        mEtPasswordAffirm = findViewById(R.id.et_password_affirm);
        mIvShowPasswordAffirm = findViewById(R.id.iv_show_password_affirm);
        mTvInputState = findViewById(R.id.tv_input_state);
        mBtCommit = findViewById(R.id.bt_commit);

        mIvShowPassword.setOnClickListener(this::onClick);
        mIvShowPasswordAffirm.setOnClickListener(this::onClick);
        mBtCommit.setOnClickListener(this::onClick);

        // switchDisplay decides the current mode by comparing the field's method with the
        // HideReturns singleton, so these dot methods count as masked.
        mEtPassword.setTransformationMethod(new DotPasswordTransformationMethod());
        mEtPasswordAffirm.setTransformationMethod(new DotPasswordTransformationMethod());

        // Stays disabled until changePassword finds a valid, matching pair.
        mBtCommit.setEnabled(false);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changePassword();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mEtPassword.addTextChangedListener(textWatcher);
        mEtPasswordAffirm.addTextChangedListener(textWatcher);
        setHideKeyBoardView(findViewById(R.id.layout_activity_root));
        AndroidBug5497Workaround.assistActivity(this, ScreenUtil.getStatusHeight(this));
    }

    @Override
    public void initData() {
        setTitleBarText(getString(R.string.text_reset_password));
    }

    @Override
    public void onChangePassword(XMRspBase rspBase) {
        // On success the loading button keeps spinning through the login request, and
        // onLoginResult cancels it.
        if (rspBase.isResult())
            mPresenter.toLogin(email, _password, region);
        else
            mBtCommit.cancel();
    }


    @Override
    public void onLoginResult(XMRspBase<XMRspLogin> loginXMBaseRsp) {
        if (loginXMBaseRsp.isResult()) {
            ToastUtils.showToast("登录成功！");
            // Saves the account with the password just set, taken from _password as captured at
            // commit time.
            AccountManager.get().add(new AccountData(code, region, country, email, _password));
            AppBridge.getInstance().onLoginSucceed(code, email, loginXMBaseRsp.getPayload(XMRspLogin.class).getAccess_token());
        } else {
            ToastUtils.showToast(loginXMBaseRsp.getMsg());
        }
        mBtCommit.cancel();
    }


    /**
     * Runs on every keystroke in either field and disables commit first. Both empty hides the tip.
     * A first password outside 8 to 20 characters shows the error even if the confirmation is
     * empty, so "abc" gives the error. A valid first field with an empty confirmation hides the
     * tip, a mismatch shows the difference message, and only a match enables commit. The
     * confirmation's length is never checked on its own, only its equality with the first field.
     */
    private void changePassword() {
        String psw = mEtPassword.getText().toString();
        String pswAffirm = mEtPasswordAffirm.getText().toString();
        mBtCommit.setEnabled(false);
        if (TextUtils.isEmpty(psw) && TextUtils.isEmpty(pswAffirm)) {
            mTvInputState.setVisibility(View.INVISIBLE);
            return;
        }
        if (psw.length() >= 8 && psw.length() <= 20) {
            if (TextUtils.isEmpty(pswAffirm))
                mTvInputState.setVisibility(View.INVISIBLE);
            else {
                if (psw.equals(pswAffirm)) {
                    mTvInputState.setVisibility(View.INVISIBLE);
                    mBtCommit.setEnabled(true);
                } else {
                    mTvInputState.setVisibility(View.VISIBLE);
                    mTvInputState.setText(R.string.text_input_password_different);
                }
            }
        } else {
            mTvInputState.setVisibility(View.VISIBLE);
            mTvInputState.setText(R.string.text_input_password_error);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_show_password) {
            switchDisplay(mIvShowPassword, mEtPassword);
        } else if (id == R.id.iv_show_password_affirm) {
            switchDisplay(mIvShowPasswordAffirm, mEtPasswordAffirm);
        } else if (id == R.id.bt_commit) {
            // Captured at click time so onChangePassword can log in with the same value.
            this._password = mEtPassword.getText().toString();
            mBtCommit.setEnableShrink(false).setLoadingEndDrawableSize(60).setLoadingStrokeWidth((int) (mBtCommit.getTextSize() * 0.14f));
            mBtCommit.start();
            mPresenter.toResetPassword(email, _password, region, code, verify);
        }
    }

    private void switchDisplay(ImageView imageView, EditText editText) {
        // Identity comparison with the singleton: any other method, including the dot method,
        // counts as masked and is switched to visible.
        if (editText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            imageView.setImageResource(com.jalvivia.linaction.R.mipmap.edit_not_display);
            editText.setTransformationMethod(new DotPasswordTransformationMethod());
        } else {
            imageView.setImageResource(com.jalvivia.linaction.R.mipmap.edit_display);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the caret to the end of the text after the swap.
        editText.setSelection(editText.getText().length());
    }
}
