/*
 * Shows the waiting screen after a registration or password-reset email has been sent. initExtras
 * stores the form values and a mode flag, and initData picks that mode's title and hint texts and
 * then starts a 60-second countdown that keeps the resend button disabled. The countdown runs on a
 * java.util.Timer thread and posts each button update to the UI thread. In register mode the
 * resend button calls RegisterPresenter.toRegister again, and onRegister restarts the countdown on
 * success. A link opens an email app, first through the system email selector and otherwise
 * through a chooser of mailto handlers.
 */
package com.jalvivia.xm_login.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xm_login.R;
import com.jalvivia.xm_login.presenter.RegisterPresenter;
import com.jalvivia.xm_login.view.RegisterVeiw;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ResponseSucceedActivity extends MVPActivity<RegisterPresenter> implements RegisterVeiw, View.OnClickListener {

    private TextView mTvSendTips;
    private Button mBtResend;
    private Timer mTimer;
    private int downCount;
    private TextView mTvOpenMailbox;
    private TextView mTvSendTipsHint;
    private TextView mTvTips;
    /**
     * Holds email, password, the key_intent_name extra and region in the order toRegister takes
     * them; filled by initExtras.
     */
    String[] mStrings = new String[4];
    /**
     * 1 selects the registration texts and enables resending; any other value, including the
     * default 0 when the extra is absent, selects the forgot-password texts.
     */
    int type = 0;

    @Override
    protected RegisterPresenter getPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_waiting;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvSendTips = findViewById(R.id.tv_send_tips);
        mBtResend = findViewById(R.id.bt_resend);
        mTvOpenMailbox = findViewById(R.id.tv_open_mailbox);
        mTvSendTipsHint = findViewById(R.id.tv_send_tips_hint);
        mTvTips = findViewById(R.id.tv_tips);

        mBtResend.setOnClickListener(this::onClick);
        mTvOpenMailbox.setOnClickListener(this::onClick);
        setTitleBarTransparentColor();
    }


    @Override
    protected void initExtras(Intent intent) {
        super.initExtras(intent);
        mStrings[0] = intent.getStringExtra("email");
        mStrings[1] = intent.getStringExtra("password");
        mStrings[2] = intent.getStringExtra("key_intent_name");
        mStrings[3] = intent.getStringExtra("region");
        type = intent.getIntExtra("type", 0);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The left title bar view is hidden; the inflated right view takes its place as the close
        // control and simply finishes the activity.
        if (mTitleBar.getLeftView() != null) {
            mTitleBar.getLeftView().setVisibility(View.GONE);
        }
        View view = View.inflate(this, R.layout.view_title_right, null);
        view.setOnClickListener(view1 -> {
            finish();
        });
        mTitleBar.setRightView(view);
    }

    @Override
    public void initData() {
        super.initData();
        if (type == 1) {
            setTitleBarText(R.string.text_create_account);
            mTvSendTips.setText(mStrings[0]);
            mTvSendTipsHint.setText(R.string.text_send_tips_hint);
        } else {
            setTitleBarText(R.string.text_forgot_password_title);
            mTvSendTips.setText(mStrings[0]);
            mTvSendTipsHint.setText(R.string.text_send_psw_tips_hint);
            mTvTips.setText(R.string.text_tips_forgot_password);
        }
        startTimer();

    }

    private void startTimer() {
        // Any running timer is cancelled first, so a resend during an active countdown never
        // leaves two timers decrementing downCount.
        stopTimer();
        downCount = 60;
        mBtResend.setEnabled(false);
        mBtResend.setText(downCount + "S");
        mTimer = new Timer();
        // First tick after 1000 ms, then every 1000 ms: the button shows 60S, then 59S one second
        // later, and on the sixtieth tick downCount reaches 0, the timer is cancelled and the
        // button is re-enabled with the resend text.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                downCount--;
                if (downCount == 0) {
                    stopTimer();
                    // run executes on the Timer thread, so view changes are posted to the UI
                    // thread.
                    mTitleBar.post(() -> {
                        mBtResend.setText(R.string.text_resend_email);
                        mBtResend.setEnabled(true);
                    });
                } else {
                    mTitleBar.post(() -> mBtResend.setText(downCount + "S"));
                }
            }
        }, 1000, 1000);
    }

    private void stopTimer() {
        // Timer.cancel may be called from inside its own task; nulling the field lets startTimer
        // and onDestroy call this repeatedly.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onRegister(XMRspBase xmRspBase) {
        LoadingDialog.dismissDialog();
        // Only a successful response restarts the countdown; the message is toasted in both cases.
        if (xmRspBase.isResult()) {
            startTimer();
        }

        ToastUtils.showToast(xmRspBase.getMsg());
    }

    @Override
    public void onSendVerificationCode(XMRspBase xmRspBase) {

    }

    @Override
    public void onLoginResult(XMRspBase<XMRspLogin> xmRspLoginXMRspBase) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.bt_resend) {
            // Resending exists only in register mode; in forgot-password mode the click does
            // nothing.
            if (type == 1) {
                LoadingDialog.showDialog(getActivity());
                mPresenter.toRegister(mStrings[0], mStrings[1], mStrings[2], mStrings[3]);
            }
        } else if (view.getId() == R.id.tv_open_mailbox) {
            openEmailForGmail();
        }
    }

    private void openEmailForGmail() {
        try {
            // Opens the default email app through a selector intent; if no activity handles it,
            // startActivity throws and openEmail is tried instead.
            Intent emailIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
            openEmail();
        }
    }


    private void openEmail() {

        try {

            Uri uri = Uri.parse("mailto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

            // Finds every activity handling a mailto SENDTO, then keeps one launch intent per
            // package, since one app may expose several matching activities.
            List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(intent, 0);
            List uniqueNames = new ArrayList();
            List uniqueIntents = new ArrayList();
            for (ResolveInfo info : resInfos) {
                String packageName = info.activityInfo.packageName;
                if (!uniqueNames.contains(packageName)) {
                    uniqueNames.add(packageName);
                    uniqueIntents.add(getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }

            if (!uniqueIntents.isEmpty()) {
                // The first launch intent becomes the chooser target and the rest are offered as
                // extra initial intents, so each distinct email app appears once.
                Intent finalI = Intent.createChooser((Intent) uniqueIntents.remove(0), "Select Email");
                if (finalI != null) {
                    finalI.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) uniqueIntents.toArray(new Parcelable[0]));
                    startActivity(finalI);
                } else {
                    ToastUtils.showToast("The mail application is not installed.");
                }
            } else {
                ToastUtils.showToast("The mail application is not installed");
            }
        } catch (Exception e) {
        }

    }
}
