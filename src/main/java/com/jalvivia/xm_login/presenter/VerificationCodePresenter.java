/*
 * Presenter for a verification-code screen: it passes send, check, login and register requests to
 * VerificationCodeModel and returns each outcome, wrapped as XMRspBase on error as well, to one
 * MyVerificationCodeView callback. It also runs a one-second countdown kept in mTimer, which
 * startTimeCountDown replaces and stopTimeCountDown cancels.
 */
package com.jalvivia.xm_login.presenter;

import com.jalvivia.base_mvp.presener.BasePresenter;
import com.jalvivia.xm_login.model.VerificationCodeModel;
import com.jalvivia.xm_login.view.MyVerificationCodeView;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLogin;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码注册界面
 */
public class VerificationCodePresenter extends BasePresenter<MyVerificationCodeView, VerificationCodeModel> {

    public VerificationCodePresenter(MyVerificationCodeView view) {
        super(view, new VerificationCodeModel());
    }

    /**
     * Start cancels any earlier Timer before making a new one, so two countdowns never tick at
     * once.
     */
    Timer mTimer;

    /**
     * 发送验证码
     *
     * @param account
     * @param countryCode
     */
    public void toSendVerificationCode(String account, int countryCode, String language, int verifyType) {
        // The model gets two language values: getLanguage(countryCode), where 86 gives "CN" and
        // anything else "en", and the caller's language string unchanged.
        mModel.toSendVerificationCode(account, getLanguage(countryCode), language, verifyType, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                ((MyVerificationCodeView) mView).onSendVerificationCode(result);
            }

            @Override
            public void error(String error) {
                ((MyVerificationCodeView) mView).onSendVerificationCode(XMRspBase.getErrorRspBase(error));
            }
        });
    }


    /**
     * 提交验证码
     *
     * @param account
     * @param verificationCode
     */
    public void toCheckVerify(String account, String verificationCode) {
        ((VerificationCodeModel) mModel).toCheckVerify(account, verificationCode, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                ((MyVerificationCodeView) mView).onCheckVerify(result);
            }

            @Override
            public void error(String error) {
                ((MyVerificationCodeView) mView).onCheckVerify(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    public void toLogin(String account, String pwd, String countryCode) {
        ((VerificationCodeModel) mModel).toLogin(account, pwd, countryCode, new HttpCallBack<XMRspBase<XMRspLogin>>() {
            @Override
            public void success(XMRspBase<XMRspLogin> result) {
                ((MyVerificationCodeView) mView).onLoginResult(result);
            }

            @Override
            public void error(String error) {
                ((MyVerificationCodeView) mView).onLoginResult(XMRspBase.getErrorRspBase(error));
            }
        });
    }

    /**
     * The model takes email before pwd, so the call below reorders those two arguments relative to
     * this method's parameters.
     */
    public void toRegister(String userName, String pwd,String email, String nickname, String verifyCode) {
        ((VerificationCodeModel) mModel).toRegister(userName, email, pwd, nickname, verifyCode, new HttpCallBack<XMRspBase>() {
            @Override
            public void success(XMRspBase result) {
                ((MyVerificationCodeView) mView).onRegister(result);
            }

            @Override
            public void error(String error) {
                ((MyVerificationCodeView) mView).onRegister(XMRspBase.getErrorRspBase(error));
            }
        });
    }


    /**
     * 开始计时
     *
     * @param seconds
     */
    public void startTimeCountDown(int seconds) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // First tick after 1000 ms, then every 1000 ms; java.util.Timer runs the task on its own
        // background thread, so onTimeCountDown is not called on the Android main thread.
        mTimer.schedule(new MyTimerTask(seconds), 1000, 1000);
    }

    /**
     * 停止计时
     */
    public void stopTimeCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    private String getLanguage(int countryCode) {
        if (countryCode == 86) {
            return "CN";
        }
        return "en";
    }

    private class MyTimerTask extends TimerTask {
        int seconds;

        public MyTimerTask(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void run() {
            // The count drops before it is reported, so a start of 60 yields 59, 58 and so on; the
            // task never cancels itself and goes below zero until stopTimeCountDown or
            // startTimeCountDown cancels the timer.
            seconds--;
            ((MyVerificationCodeView) mView).onTimeCountDown(seconds);
        }
    }
}
