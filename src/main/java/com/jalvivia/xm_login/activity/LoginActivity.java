/*
 * Drives a phone-and-password sign-in screen. Two text watchers validate the fields on every edit,
 * and the login button is enabled only when both are valid. A login click sends the trimmed values
 * to the presenter, and the reply comes back through onLoginResult. A stored "key_agree" flag
 * decides whether the privacy dialog opens at start, and the agreement icon keeps its state in its
 * view tag. Saved accounts from AccountManager prefill the phone field and fill a drop-down list
 * that an animator slides open and shut.
 */
package com.jalvivia.xm_login.activity;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnoza.loadingbutton.LoadingButton;
import com.jalvivia.PushManager;
import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.bean.LinkBean;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.AndroidBug5497Workaround;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.EditTextUtil;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.ValidatorUtil;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.dialog.FirstStartDialog;
import com.jalvivia.xm_login.presenter.LoginActivityPresenter;
import com.jalvivia.xm_login.util.LinkUtil;
import com.jalvivia.xm_login.view.LoginView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.xm_bean.RspLogin;

//登录页面
public class LoginActivity extends MVPActivity<LoginActivityPresenter> implements LoginView, View.OnClickListener {

    private ImageView mLoginEmailList;      //查看登录邮箱列表按钮
    private EditText mEtPhone;              //输入手机号
    private EditText mEtPassword;              //输入密码
    private TextView mTvForgotPassword;          //忘记密码
    private TextView mTvToRegister;          //立即注册
    private LoadingButton mBtLogin;         //登录
    private LinearLayout mLayoutAgreement;          //注册协议布局
    private ImageView mIvAgreement;          //注册协议
    private TextView mTvAgreementTips;          //注册协议详细
    private RecyclerView mRecyclerView;          //账号列表
    private ImageView mIvDisplayPassword;          //密码显示隐藏开关

    /**
     * Trimmed phone and password taken at the moment of the login click. onLoginResult saves these
     * same values as an account entry, and they are only reassigned on the next login click.
     */
    private String _phone;
    private String _password;
    /**
     * Validation results written by the text watchers on each edit. checkState enables the login
     * button only when both are true.
     */
    private boolean isPhone;
    private boolean isPassword;
    private TextView mTvPasswordErrorTips;          //密码错误提示

    @Override
    protected LoginActivityPresenter getPresenter() {
        // Built with this activity as its view, so results come back through the LoginView
        // callbacks onLoginResult and onGetUserRedirectLink.
        return new LoginActivityPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_login_activity;
    }

    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
    }

    @Override
    protected void initView() {
        AndroidBug5497Workaround.assistActivity(this, ScreenUtil.getStatusHeight(this));

        mLoginEmailList = findViewById(R.id.login_email_list);
        mEtPhone = findViewById(R.id.et_phone);
        mEtPassword = findViewById(R.id.et_password);
        mTvForgotPassword = findViewById(R.id.tv_forgot_password);
        mTvToRegister = findViewById(R.id.tv_to_register);
        mBtLogin = findViewById(R.id.bt_login);
        mLayoutAgreement = findViewById(R.id.layout_agreement);
        mIvAgreement = findViewById(R.id.iv_agreement);
        mTvAgreementTips = findViewById(R.id.tv_agreement_tips);
        mRecyclerView = findViewById(R.id.recycler_view);
        mIvDisplayPassword = findViewById(R.id.iv_display_password);
        mTvPasswordErrorTips = findViewById(R.id.tv_password_error_tips);

        //设置点击事件
        mLoginEmailList.setOnClickListener(this::onClick);
        // Every listener points to onClick, which throttles repeated taps and then dispatches by
        // view id.
        mTvForgotPassword.setOnClickListener(this::onClick);
        mTvToRegister.setOnClickListener(this::onClick);
        mBtLogin.setOnClickListener(this::onClick);
        mIvAgreement.setOnClickListener(this::onClick);
        mIvDisplayPassword.setOnClickListener(this::onClick);

        //设置密码输入框为*隐藏
        EditTextUtil.hidePassword(mEtPassword);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // INVISIBLE hides the back arrow but keeps its space in the title bar.
        if (mTitleBar.getLeftView() != null) {
            mTitleBar.getLeftView().setVisibility(View.INVISIBLE);
        }
        setTitleBarText("");
        setTitleBarTransparentColor();
    }

    //登录按钮状态
    private void checkState() {
        // Agreement is not part of this check; the login click handles it separately by opening
        // the privacy dialog when the box is unticked.
        if (isPhone && isPassword) {
            mBtLogin.setEnabled(true);
        } else {
            mBtLogin.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        //设置密码输入框为*隐藏
        EditTextUtil.hidePassword(mEtPassword);

        // Hidden here and shown again only at the end of initData, once saved accounts are found.
        mLoginEmailList.setVisibility(View.GONE);

        //初始化按钮状态
        checkState();

        //第一次打开app全局只提示一次隐私协议
        initAgreementText();
        // Reads 0 when nothing has been stored yet, and 1 means the user accepted. The dialog is
        // opened with isLogin false, so accepting only ticks the box and does not start a login.
        int hasAgree = SpManager.get().getInt("key_agree", 0);
        initAgreement(hasAgree == 1);
        if (hasAgree == 0) {
            toCheckXieyi(false);
        }

        //手机号输入框
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also runs when the phone field is prefilled by setText below, so a saved account
                // sets isPhone without any typing.
                isPhone = ValidatorUtil.isMobile(s.toString());
                checkState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码输入框
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isPassword = ValidatorUtil.isPasswordLindo(s.toString());
                checkState();

                // The error tip appears only for an invalid password of two or more characters.
                // For example, "a" keeps it hidden, while an invalid "ab" shows it; an empty field
                // also hides it.
                if (!isPassword) {
                    String password = mEtPassword.getText().toString();
                    if (!TextUtils.isEmpty(password) && password.length() >= 2) {
                        mTvPasswordErrorTips.setVisibility(View.VISIBLE);
                    } else {
                        mTvPasswordErrorTips.setVisibility(View.GONE);
                    }
                } else {
                    mTvPasswordErrorTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码输入框聚焦时，光标移到末尾并弹出键盘
        mEtPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Waits 200 ms, then moves the cursor to the end, then waits another 200 ms before
                // opening the keyboard, so the keyboard appears about 400 ms after focus.
                v.postDelayed(() -> {
                    mEtPassword.requestFocus();
                    mEtPassword.setSelection(mEtPassword.getText().length());
                    mEtPassword.postDelayed(() -> SoftHideKeyBoardUtil.showInput(mEtPassword), 200);
                }, 200);
            }
        });

        //有历史账号时，自动填写第一个账号
        if (AccountManager.get().getSize() > 0) {
            // Only the first stored account is used for prefill, and the drop-down arrow is shown
            // only when at least one account exists.
            AccountData data = AccountManager.get().getAccountList().get(0);
            mEtPhone.setText(data.account);
            mLoginEmailList.setVisibility(View.VISIBLE);
        } else {
            mLoginEmailList.setVisibility(View.GONE);
        }
    }

    private void initAgreement(boolean isAgree) {
        // The tag holds 0 when agreed and null otherwise. onClick treats a null tag as "not
        // agreed", so the tag value must stay in step with the icon.
        mIvAgreement.setImageResource(isAgree ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        mIvAgreement.setTag(isAgree ? 0 : null);
        checkState();
    }

    private void initAgreementText() {
        final String tips = getString(R.string.text_agreement_tips);
        final String text1 = getString(R.string.text_register_agreement1);
        final String text2 = getString(R.string.text_register_agreement2);
        // Index i of types, strs, colorIds and isline all describe the same span. Each types value
        // is passed unchanged to LinkUtil.toWebLink.
        final int[] types = new int[]{10, 9};
        final String[] strs = new String[]{text1, text2};
        String formatStr = String.format(tips, strs[0], strs[1]);
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(formatStr);

        final int[] colorIds = new int[]{R.color.color_theme, R.color.color_theme};
        final boolean[] isline = new boolean[]{false, false};
        // Each span starts at the first place its text appears in the formatted string and covers
        // that text's length.
        int[] indexs = new int[]{formatStr.indexOf(strs[0]), formatStr.indexOf(strs[1])};

        for (int i = 0; i < 2; i++) {
            int index = i;
            MyClickSpan sp2 =
                    new MyClickSpan(this, getResources().getColor(colorIds[index]), isline[index]) {
                        @Override
                        public void onClick(View widget) {
                            // The loading dialog opened here is dismissed in
                            // onGetUserRedirectLink.
                            LoadingDialog.showDialog(getActivity());
                            LinkUtil.toWebLink(LoginActivity.this.getActivity(), types[index]);
                        }
                    };
            sp.setSpan(sp2, indexs[i], indexs[i] + strs[i].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans,
        // and the links would not respond.
        mTvAgreementTips.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAgreementTips.setText(sp);
    }

    @Override
    public void onLoginResult(XMRspBase<RspLogin> xmRspBase) {
        // Stops the button's loading animation for both success and failure before the result is
        // handled.
        mBtLogin.cancel();

        if (xmRspBase.isResult()) {
            RspLogin rsp = xmRspBase.getPayload(RspLogin.class);
            // On success the token is passed to AppBridge, and the phone and password used for
            // this request are stored as a new account entry with code 0 and region "CN".
            AppBridge.getInstance().onLoginSucceed(0, _phone, rsp.getAccess_token());
            /**
             * 记录登录方式与数据
             */
            AccountData data = new AccountData(0, "CN", "", _phone, _password);
            AccountManager.get().add(data);
        } else {
            showError(xmRspBase);
        }
    }

    private void toLogin() {
        /**
         * 登陆
         */
        mPresenter.toLogin(_phone, _password, "password", "CN");
    }

    private void toCheckXieyi(final boolean isLogin) {
        FirstStartDialog dialog = new FirstStartDialog(getActivity());
        dialog.show();
        dialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
            @Override
            public void onIndex(int result) {
                // Result 1 means accepted. The flag is saved, push is initialised, and the box is
                // ticked. When the dialog came from a login click, performClick runs onClick
                // again, and this time the non-null tag lets the login go ahead.
                if (result == 1) {
                    SpManager.get().put("key_agree", 1);

                    PushManager.getInstance().init((Application) getApplicationContext());

                    initAgreement(true);
                    if (isLogin) {
                        mBtLogin.performClick();
                    }
                } else {
                    // Any other result clears the flag and closes the screen, so the login page
                    // cannot be used without agreement.
                    SpManager.get().put("key_agree", 0);
                    finish();
                }
            }
        });
    }

    /**
     * 可点击的文字，可设置颜色和是否显示下划线
     */
    private class MyClickSpan extends ClickableSpan {
        private Context context;
        //是否要下划线
        private boolean isUnderline;
        private int colorId;

        public MyClickSpan(Context context, int colorId, boolean isUnderline) {
            this.context = context;
            this.colorId = colorId;
            this.isUnderline = isUnderline;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(colorId);
            ds.setUnderlineText(isUnderline);
        }

        /**
         * Left empty; each span built in initAgreementText supplies its own click handling.
         */
        @Override
        public void onClick(View widget) {

        }
    }

    private BaseQuickAdapter<AccountData, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<AccountData, BaseViewHolder>(R.layout.item_history_email) {

                @Override
                protected void convert(BaseViewHolder helper, final AccountData item) {
                    // Hides the divider on the first row only, so lines appear only between
                    // entries.
                    helper.getView(R.id.view_line).setVisibility(helper.getPosition() == 0 ? View.INVISIBLE : View.VISIBLE);
                    helper.setText(R.id.a_email, item.account);
                    helper.getView(R.id.a_email_delete).setOnClickListener(v -> {
                        // Removes the entry from the store, then reloads the adapter from the
                        // store so the two lists match. The drop-down closes once the last account
                        // is gone.
                        AccountManager.get().remove(item);
                        replaceData(AccountManager.get().getAccountList());
                        if (AccountManager.get().getSize() == 0) {
                            checkShowList(false);
                        }
                    });

                    helper.getConvertView().setOnClickListener(v -> {
                        // Throttles row taps so a double tap cannot start two screens.
                        if (DateUtils.isInterceptor()) {
                            return;
                        }
                        //该账号已开启指纹登录时，跳转指纹页面
                        int fingerprintFlag = SpManager.get().getInt("key_fingerprint_flag" + item.account + item.region, 0);
                        if (fingerprintFlag == 1) {
                            Intent intent = new Intent(getActivity(), FingerprintLoginActivity.class);
                            intent.putExtra("email", item.account);
                            intent.putExtra("code", item.code);
                            startActivity(intent);
                            // This screen finishes after handing off to fingerprint login.
                            finish();
                        } else {
                            mEtPhone.setText(item.account);
                            SoftHideKeyBoardUtil.hideInput(v);
                            checkShowList(false);
                        }
                    });
                }
            };

    private void checkShowList(boolean isShow) {
        if (isShow) {
            mLayoutAccountList.setVisibility(View.VISIBLE);
        }
        // Full list height is 54 dp per row plus 10 dp. For example, 3 accounts give 3 × 54 + 10 =
        // 172 dp, and an empty or null list gives 10 dp.
        int maxHeight = (mAdapter.getData() != null ? mAdapter.getData().size() : 0) * ScreenUtil.dp2px(54) + ScreenUtil.dp2px(10);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Opening turns the arrow from 0° to 180°, and closing turns it from 180° to 360°,
                // which looks the same as 0°.
                float rotation = isShow ? 180 * value : 180 + 180 * value;
                mLoginEmailList.setRotation(rotation);
                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Height grows from 0 to maxHeight when opening and shrinks back to 0 when
                // closing, in step with the animation fraction.
                params.height = (int) (isShow ? (maxHeight * value) : ((1 - value) * maxHeight));
                recyclerView.setLayoutParams(params);

                // At the end of a close, the layout becomes INVISIBLE. showPopupWindow relies on
                // that value to choose between opening and closing.
                if (!isShow && value == 1) {
                    mLayoutAccountList.setVisibility(View.INVISIBLE);
                }

                // The white backdrop fades from transparent to opaque (alpha 0 to 255) when
                // opening, and the reverse when closing.
                float alpha = isShow ? value * 255 : (1 - value) * 255;
                mLayoutAccountList.setBackgroundColor(Color.argb((int) alpha, 0xff, 0xff, 0xff));
            }
        });
        animator.start();
    }

    /**
     * Bound lazily on the first showPopupWindow call and null until then; onBackPressed and
     * onPause check for null before using it.
     */
    private RelativeLayout mLayoutAccountList;
    private View bakView;
    private RecyclerView recyclerView;

    private void showPopupWindow() {
        mEtPhone.requestFocus();

        if (mLayoutAccountList == null) {
            mLayoutAccountList = findViewById(R.id.layout_account_list);
            bakView = findViewById(R.id.bak_1);
            recyclerView = findViewById(R.id.recycler_view);

            // Places the list just below the bak_1 view, using its position in the window plus its
            // height.
            int[] location = new int[2];
            bakView.getLocationInWindow(location);
            mLayoutAccountList.setY(location[1] + bakView.getHeight());
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(mAdapter);

            // Tapping the backdrop outside the rows hides the keyboard and closes the list.
            mLayoutAccountList.setOnClickListener(v -> {
                SoftHideKeyBoardUtil.hideInput(v);
                checkShowList(false);
            });
        }

        // The first open loads the store into the adapter; later opens only refresh the rows
        // already held, and delete keeps those in step through replaceData.
        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            mAdapter.replaceData(AccountManager.get().getAccountList());
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Toggles: opens when the list is INVISIBLE, otherwise closes it.
        checkShowList(mLayoutAccountList.getVisibility() == View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open account list and is consumed; only a second press leaves the
        // screen.
        if (mLayoutAccountList != null && mLayoutAccountList.getVisibility() == View.VISIBLE) {
            checkShowList(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are dropped; 300 is passed to the
        // throttle.
        if (DateUtils.isInterceptor(300)) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.bt_login) {
            //重置主动退出登录标记
            Constans.TempData.isInitiativeLogout = false;

            SoftHideKeyBoardUtil.hideInput(v);
            v.requestFocus();

            // An unticked agreement opens the dialog with isLogin true; accepting it clicks the
            // button again.
            if (mIvAgreement.getTag() == null) {
                toCheckXieyi(true);
                return;
            }

            // Sets up the loading look before start(). The stroke width is 14% of the button's
            // text size, so 40 px text gives a 5 px stroke.
            mBtLogin
                    .setEnableShrink(false)
                    .setLoadingEndDrawableSize(60)
                    .setLoadingStrokeWidth((int) (mBtLogin.getTextSize() * 0.14F));
            mBtLogin.start();

            // Values are read and trimmed only now, at click time, so later edits do not change a
            // request already sent.
            _phone = mEtPhone.getText().toString().trim();
            _password = mEtPassword.getText().toString().trim();
            toLogin();

        } else if (viewId == R.id.login_email_list) {
            SoftHideKeyBoardUtil.hideInput(v);
            showPopupWindow();

        } else if (viewId == R.id.tv_forgot_password) {
            // Forgot-password opens the same screen as registration, with key_flag true. The phone
            // is passed on only when it is a valid mobile number.
            Intent intent = new Intent(this, RegisterActivityUser.class);
            intent.putExtra("key_flag", true);
            String phone = mEtPhone.getText().toString();
            if (ValidatorUtil.isMobile(phone)) {
                intent.putExtra("key_login_user_id", phone);
            }
            // Request code 1 is used for both flows, and onActivityResult only forwards to super.
            startActivityForResult(intent, 1);

        } else if (viewId == R.id.tv_to_register) {
            Intent intent = new Intent(this, RegisterActivityUser.class);
            String phone = mEtPhone.getText().toString();
            if (ValidatorUtil.isMobile(phone)) {
                intent.putExtra("key_login_user_id", phone);
            }
            startActivityForResult(intent, 1);

        } else if (viewId == R.id.iv_agreement) {
            // Flips the agreement state through initAgreement, which updates the icon and the tag
            // together.
            boolean isAgree = mIvAgreement.getTag() != null;
            initAgreement(!isAgree);

        } else if (viewId == R.id.iv_display_password) {
            if (EditTextUtil.isShowPassword(mEtPassword)) {
                EditTextUtil.hidePassword(mEtPassword);
            } else {
                EditTextUtil.showPassword(mEtPassword);
            }
            // The icon is chosen after the toggle, so it always shows the field's current
            // visibility.
            mIvDisplayPassword.setImageResource(EditTextUtil.isShowPassword(mEtPassword) ? R.mipmap.icon_password_see : R.mipmap.icon_password_unsee);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears focus so the password focus listener does not reopen the keyboard, and closes an
        // open list while the screen is paused.
        mEtPhone.clearFocus();
        mEtPassword.clearFocus();
        if (mLayoutAccountList != null && mLayoutAccountList.getVisibility() == View.VISIBLE) {
            checkShowList(false);
        }
    }

    @Override
    public void onGetUserRedirectLink(XMRspBase<LinkBean> xmRspBase) {
        LoadingDialog.dismissDialog();
        // Dismisses the loading dialog first in both cases. On success, the returned link opens in
        // a web page titled with the loading text; on failure, the server message is shown as a
        // toast.
        if (xmRspBase.isResult()) {
            String title = getString(R.string.loading);
            LinkBean rsp = xmRspBase.getPayload(LinkBean.class);
            String url = rsp.getLink();
            WebActivity.startWebActivity(getActivity(), url, title);
        } else {
            ToastUtils.showToast(xmRspBase.getMsg());
        }
    }
}
