/*
 * Signs back in to a remembered account, either by fingerprint or by typing the password. The
 * email, a numeric code, an optional token and two flags come in through the launching Intent.
 * initData masks the email for display and may start fingerprint checking at once or show a
 * token-expired dialog. After a passed fingerprint check, a stored token goes straight to
 * AppBridge; with no token, the saved password is sent through LoginActivityPresenter, the same
 * way as a typed password. onLoginResult saves the account with the password used and reports the
 * new access token to AppBridge.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnoza.loadingbutton.LoadingButton;
import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.bean.LinkBean;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.inteface.FingerprintListener;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DotPasswordTransformationMethod;
import com.jalvivia.linaction.utils.FingerprintLoginUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.presenter.LoginActivityPresenter;
import com.jalvivia.xm_login.view.LoginView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.RspLogin;

public class FingerprintLoginActivity extends MVPActivity<LoginActivityPresenter> implements LoginView, View.OnClickListener {


    private TextView mTvEmail, mTvLoginForFingerprint, mTvLoginForPassword,
            mTvPasswordError;
    private LinearLayout mLayoutPasswordLogin;
    private LoadingButton mLoginUserBt;
    private EditText mEtPassword;
    private ImageView mIvDisplayPassword;
    private String email;
    private String emailShow;
    /**
     * When true, fingerprint checking starts as soon as initData runs.
     */
    private boolean isShowFingerprint = false;
    /**
     * Token from the caller; when present, a passed fingerprint check reports login with it and
     * makes no presenter call.
     */
    private String token;
    /**
     * Password sent in the last login request, kept so onLoginResult can store it with the
     * account.
     */
    private String _password;
    /**
     * Numeric code from the Intent; together with email it is the key for the stored account and
     * is reported with the login.
     */
    private int code;
    /**
     * Region read from the stored account in toLogin and saved back with the account after a
     * successful login.
     */
    private String region;
    protected boolean isTokenInvalid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fingerprint_login;
    }


    @Override
    protected LoginActivityPresenter getPresenter() {
        return new LoginActivityPresenter(this);
    }


    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        // Missing extras give code 0, a null email and token, and false flags. A null email makes
        // the split in initData throw, and that is caught.
        code = intent.getIntExtra("code", 0);
        email = intent.getStringExtra("email");
        token = intent.getStringExtra("key_login_token");
        isShowFingerprint = intent.getBooleanExtra("key_flag", false);
        isTokenInvalid = intent.getBooleanExtra("key_token", false);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvEmail = findViewById(R.id.tv_email);
        mTvLoginForFingerprint = findViewById(R.id.tv_login_for_fingerprint);
        mTvLoginForPassword = findViewById(R.id.tv_login_for_password);
        mLayoutPasswordLogin = findViewById(R.id.layout_password_login);
        mTvPasswordError = findViewById(R.id.tv_password_error);
        mLoginUserBt = findViewById(R.id.login_user_bt);
        mEtPassword = findViewById(R.id.et_password);
        mIvDisplayPassword = findViewById(R.id.iv_display_password);
        mIvDisplayPassword.setOnClickListener(this::onClick);
        mLoginUserBt.setOnClickListener(this::onClick);
        mTvLoginForFingerprint.setOnClickListener(this::onClick);
        mTvLoginForPassword.setOnClickListener(this::onClick);
        findViewById(R.id.tv_another_account).setOnClickListener(this::onClick);
        mTitleBar.getLeftView().setVisibility(View.INVISIBLE);
        setTitleBarActivityColor();
        // Login stays disabled until the watcher sees a password that passes
        // ValidatorUtil.isPasswordLindo.
        mLoginUserBt.setEnabled(false);
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole trimmed field on each change, not only the changed range.
                if (ValidatorUtil.isPasswordLindo(mEtPassword.getText().toString().trim()))
                    mLoginUserBt.setEnabled(true);
                else
                    mLoginUserBt.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        try {
            String[] splits = email.split("@");
            if (splits[0].length() > 2) {
                if (splits[0].length() > 2 && splits[0].length() <= 4) {
                    int length = splits[0].length();
                    splits[0] = String.format(splits[0].substring(0, 1) +
                            "%s" + splits[0].substring(length - 1, length), "**");
                } else {
                    int length = splits[0].length();
                    splits[0] = String.format(splits[0].substring(0, 2) +
                            "%s" + splits[0].substring(length - 2, length), "**");
                }
            }
            // An email with no '@' makes splits[1] throw, and the catch then shows the email
            // unmasked.
            emailShow = splits[0] + "@" + splits[1];
        } catch (Exception e) {
            e.printStackTrace();
            emailShow = email;
        }
        mTvEmail.setText(emailShow);
        mIvDisplayPassword.setImageResource(R.mipmap.edit_not_display);
        mEtPassword.setTransformationMethod(new DotPasswordTransformationMethod());
        // The password form starts hidden; the password-login link toggles it and switches its own
        // text between login and cancel.
        mLayoutPasswordLogin.setVisibility(View.GONE);
        if (isShowFingerprint) {
            toFingerprint();
        }
        if (isTokenInvalid) {
            // The token-expired dialog is posted 300 ms later through the title bar view instead
            // of being shown at once.
            mTitleBar.postDelayed(this::showTokenOutTime, 300);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_for_fingerprint) {
            toFingerprint();
        } else if (v.getId() == R.id.tv_another_account) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Opens the full login screen with key_flag 0 and finishes this one, so Back does not
            // return here.
            intent.putExtra("key_flag", 0);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.tv_login_for_password) {
            if (mLayoutPasswordLogin.getVisibility() == View.VISIBLE) {
                mLayoutPasswordLogin.setVisibility(View.GONE);
                mTvLoginForPassword.setText(R.string.text_password_login);
            } else {
                mLayoutPasswordLogin.setVisibility(View.VISIBLE);
                mTvLoginForPassword.setText(R.string.text_cancel);
            }
        } else if (v.getId() == R.id.login_user_bt) {
            SoftHideKeyBoardUtil.hideInput(v);
            v.requestFocus();
            // Sizes the spinner stroke at 14% of the button text size before starting it;
            // onLoginResult stops it whether login succeeds or fails.
            mLoginUserBt.setEnableShrink(false)
                    .setLoadingEndDrawableSize(60)
                    .setLoadingStrokeWidth((int) (mLoginUserBt.getTextSize() * 0.14f));
            mLoginUserBt.start();
            toLogin(0);
        } else if (v.getId() == R.id.iv_display_password) {
            setPasswordStatus();
        }
    }

    private void setPasswordStatus() {
        // Compares against the shared HideReturnsTransformationMethod instance: if plain text is
        // showing, it switches back to dots, otherwise it reveals the text.
        if (mEtPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mIvDisplayPassword.setImageResource(R.mipmap.edit_not_display);
            mEtPassword.setTransformationMethod(new DotPasswordTransformationMethod());
        } else {
            mIvDisplayPassword.setImageResource(R.mipmap.edit_display);
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }


    private void toFingerprint() {
        FingerprintLoginUtil.startFingerprintVerify(getActivity(), new FingerprintListener() {
            @Override
            public void onVerifyComplete() {
                // With no token, logs in using the stored password through toLogin(1). If that
                // throws, for example when no account is stored, it falls back to the full login
                // screen.
                if (TextUtils.isEmpty(token)) {
                    try {
                        toLogin(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        finish();
                    }
                } else {
                    // With a token, login is reported right away and the screen closes, with no
                    // network call and no account save.
                    AppBridge.getInstance().onLoginSucceed(
                            code, email, token
                    );
                    finish();
                }
            }

            @Override
            public void onVerifyFail(int errMsgId, CharSequence errString) {
                // A failed check only shows a toast, and the screen stays open for another try.
                ToastUtils.showToast(errString.toString());
            }
        });
    }


    /**
     * type 1 takes the password from the account stored for email and code; any other value reads
     * the password field. The region always comes from the stored account.
     */
    private void toLogin(int type) {
        // Cleared before each login attempt; showTokenOutTime shows nothing while this flag is
        // true.
        Constans.TempData.isInitiativeLogout = false;
        // If no account is stored for this email and code, reading its fields throws; only the
        // fingerprint path catches that.
        AccountData accountData = AccountManager.get().getAccount(email, code);
        region = accountData.region;
        if (type == 1) {
            _password = accountData.password;
        } else {
            _password = mEtPassword.getText().toString();
        }
        mPresenter.toLogin(email, _password, region);
    }

    private void showTokenOutTime() {
        if (Constans.TempData.isInitiativeLogout) return;
        String[] buttons = new String[1];
        buttons[0] = getString(com.jalvivia.linaction.R.string.text_confirm);
        int[] colors = {getResources().getColor(com.jalvivia.linaction.R.color.color_theme)};
        ProductDialog dialog = new ProductDialog.Build()
                .msg(getString(R.string.dialog_token_out_time_tips))
                .title(getString(com.jalvivia.linaction.R.string.text_tips))
                .buttons(buttons)
                .buttonColors(colors)
                .build(getActivity());
        // The single confirm button only dismisses the dialog.
        dialog.setProductDialogListener(index -> dialog.dismiss());
        // Any exception from show is swallowed, so a failed show just leaves no dialog.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }


    @Override
    public void onLoginResult(XMRspBase<RspLogin> base) {
        // The loading dialog and the button spinner are both stopped before the result is checked,
        // for success and failure alike.
        LoadingDialog.dismissDialog();
        mLoginUserBt.cancel();
        if (base.isResult()) {
            AppLog.log("AccountData:" + code + "," + region + "," + email);
            // Stores the account with an empty third field and the password just used, so a later
            // fingerprint login can send it again through toLogin(1).
            AccountManager.get().add(new AccountData(code, region, "", email, _password));
            AppBridge.getInstance().onLoginSucceed(
                    code, email, base.getPayload(RspLogin.class).getAccess_token()
            );
        } else {
            // On failure the whole response goes to showError, and the entered password stays in
            // the field.
            showError(base);
        }
    }

    @Override
    public void onGetUserRedirectLink(XMRspBase<LinkBean> xmRspBase) {

    }
}
