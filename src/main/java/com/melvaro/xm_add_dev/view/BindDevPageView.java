/*
 * Drives the progress screen for binding a device over Bluetooth. startConnect resets state,
 * requests a bind code from the server for the device's time zone, and starts a one-second ticker
 * on the listener's handler. When the code arrives, the Wi-Fi name, password, account code and
 * bind token are written to the device through XMBleManager. The ticker then resends them and
 * polls the server with the token until it confirms the bind. bind_step is the shared state that
 * callbacks write and the ticker reads: 0 no code, 1 code received, 2 Wi-Fi callback, 3 progress
 * reported, 4 or 5 device bind success or failure, 6 disconnect, 10 finished.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvaro.xm_add_dev.BleParams;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.melvaro.xm_add_dev.utils.BleUtil;
import com.cunoraz.gifview.library.GifView;
import com.xm.ble.XMBleManager;
import com.xm.ble.bean.ConfigWifiBean;
import com.xm.ble.callback.XMWriteCallback;
import com.xm.ble.exception.BleException;
import com.jalvivia.linaction.bean.AccountData;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.AnimateUtil;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.XMHttpCode;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspConnectBean;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetBindDeviceCode;

import java.util.TimeZone;

import okhttp3.Call;

public class BindDevPageView extends BasePageView {
    /**
     * Five step rows; processIndex and lastProcess index into these arrays.
     */
    private LinearLayout[] mLayoutStatus;
    private ImageView[] mIvStatus;
    private TextView[] mTvStatus;
    private GifView mGifView;
    private LinearLayout mLayoutFailTops;
    private LinearLayout mLayoutFailSn;
    private TextView mTextFailMessage;
    private ImageView mIvCopy;
    private LinearLayout mLayoutFailFun;
    private TextView mTvHelp;
    private TextView mTvRetry;
    private TextView mTextFailSn;
    private TextView mTextFailTips;

    /**
     * Row to highlight next, where -1 means nothing yet: 0 after the Wi-Fi callback, 1 to 5 from
     * updateProcess.
     */
    int processIndex = -1;
    private Animation mAnimationProcess;
    /**
     * Bind-code requests made during the current showing; toGetToken refuses any request after the
     * third.
     */
    int getTokenCount = 0;
    boolean isBleConnect;
    private String sn;
    /**
     * Bind code from the last successful request; its token, ip, host and address are sent to the
     * device.
     */
    RspGetBindDeviceCode mBindDeviceCode;
    /**
     * Ticks of mRunnableTimer since startConnect; the 90th tick, about 90 seconds in, ends the
     * attempt.
     */
    int timer_count;
    int send_wifi_Count = 0;
    /**
     * Lets only one check request be in flight; cleared in the request's end callback.
     */
    private boolean isChecking;
    /**
     * Written by network and device callbacks, read once per tick by mRunnableTimer to choose its
     * action.
     */
    int bind_step;

    public BindDevPageView(Context context, PageViewListener listener, PageEnum pageEnum) {
        super(context, listener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_page_bind_dev;
    }

    @Override
    protected void initView() {
        mLayoutStatus = new LinearLayout[5];
        mIvStatus = new ImageView[5];
        mTvStatus = new TextView[5];

        mGifView = findViewById(R.id.gif_view);
        mLayoutFailTops = findViewById(R.id.layout_fail_tops);
        mLayoutFailSn = findViewById(R.id.layout_fail_sn);
        mTextFailMessage = findViewById(R.id.text_fail_message);
        mIvCopy = findViewById(R.id.iv_copy);
        mLayoutFailFun = findViewById(R.id.layout_fail_fun);
        mTvHelp = findViewById(R.id.tv_help);
        mTvRetry = findViewById(R.id.tv_retry);
        mTextFailSn = findViewById(R.id.text_fail_sn);
        mTextFailTips = findViewById(R.id.text_fail_tips);

        // The animation stays paused until updateProcess receives process 0.
        mGifView.pause();
        for (int i = 0; i < mLayoutStatus.length; i++) {
            // Rows are found by adding i to the first id, so the five layout_status, iv_status and
            // tv_status ids must have consecutive values.
            mLayoutStatus[i] = findViewById(R.id.layout_status_1 + i);
            mIvStatus[i] = findViewById(R.id.iv_status_1 + i);
            mTvStatus[i] = findViewById(R.id.tv_status_1 + i);
            mLayoutStatus[i].setVisibility(View.GONE);
        }

        // Rows and failure panels start hidden; showState reveals rows one by one and showFail
        // shows the panels.
        mLayoutFailTops.setVisibility(View.GONE);
        mLayoutFailFun.setVisibility(View.GONE);
        mTextFailMessage.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onShow() {
        super.onShow();
        // Resetting here gives each showing three fresh bind-code attempts.
        getTokenCount = 0;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops the ticker while hidden, so it no longer polls or changes pages; startConnect
        // posts it again.
        mPageViewListener.getHandler().removeCallbacks(mRunnableTimer);
    }

    /**
     * Opens the first row and moves to step 2, in which the ticker's last branch polls the server
     * each second.
     */
    @Override
    public void onWifiConnectCallback() {
        isBleConnect = true;
        processIndex = 0;
        bind_step = 2;
        showState();
    }

    @Override
    public void onBindState(int state) {
        super.onBindState(state);
        if (state == 0) {
            bind_step = 4;
        } else
            bind_step = 5;
        BleParams.bing_result_code = state;

        AppLog.log("onBindState:" + state);
    }

    /**
     * A disconnect after the device has reported its bind state is ignored; earlier, step 6 and
     * code -10 make the next tick page to page_bind_fail.
     */
    public void onBleDisconnect() {
        if (bind_step != 4 && bind_step != 5) {
            bind_step = 6;
            BleParams.bing_result_code = -10;
        }
    }

    /**
     * Replaces the animation with the failure panel; the SN row and copy button appear only once
     * updateProcess has supplied a serial. It does not post the ticker, and its callers there
     * return without reposting, so the loop ends.
     */
    public void showFail(String message) {
        mGifView.setVisibility(View.GONE);
        mLayoutFailTops.setVisibility(View.VISIBLE);
        mLayoutFailFun.setVisibility(View.VISIBLE);
        mTextFailMessage.setVisibility(View.VISIBLE);
        mTextFailMessage.setText(message);
        if (TextUtils.isEmpty(sn))
            mLayoutFailSn.setVisibility(View.GONE);
        else {
            mLayoutFailSn.setVisibility(View.VISIBLE);
            mTextFailSn.setText("SN" + ":" + sn);
            mIvCopy.setOnClickListener(v -> {
                AppFileUtil.copyStringClipboard(getContext(), "sn", sn);
                ToastUtils.showToast(getContext().getString(R.string.text_copied));
            });
        }

        mTvRetry.setOnClickListener(v -> toPaging(PageEnum.page_add_tips1));
        mTvHelp.setOnClickListener(v -> {
            mPageViewListener.getActivity().toService();
        });

        if (BleParams.bing_result_code >= 100003 && BleParams.bing_result_code <= 100005) {
            mTextFailTips.setVisibility(View.VISIBLE);
            mTextFailTips.setText(R.string.text_wifi_error_tips);

        } else {
            mTextFailTips.setVisibility(View.VISIBLE);
            mTextFailTips.setText(R.string.text_wifi_error_tips);
        }
        // Gives the active row the failure icon instead of the done check.
        closeLastAnimation(false);
    }

    /**
     * Codes outside 0 to 6 are ignored; any accepted code stores sn and sets step 3, which the
     * ticker treats as "keep polling".
     */
    public void updateProcess(int process, String sn) {
        if (process >= 0 && process <= 6) {

            this.sn = sn;
            bind_step = 3;
            switch (process) {
                case 0:
                    //开始连接
                    mGifView.play();
                    processIndex = 1;
                    break;
                case 1://连接上了
                    processIndex = 2;
                    break;
                case 2://信息加密 3信息加密完成
                    processIndex = 3;
                    break;
                case 3:
                    processIndex = 3;
                    break;
                case 4: // 4连接wifi 5wifi连接回调
                    processIndex = 4;
                    break;
                case 5:
                    processIndex = 4;
                    break;
                case 6://加载语音匹配
                    processIndex = 5;
                    break;
            }

            // Codes that map to the same row, such as 2 then 3, do not restart it, because
            // showState compares with lastProcess.
            showState();
        }
    }

    /**
     * Finishes the previous row with a check and starts the spinner on processIndex. Example: from
     * row 1 to processIndex 2, row 1 gets icon_select while row 2 becomes visible, orange and
     * spinning. Index 5, from process 6, fails the bounds check, so only the previous row is
     * finished, yet lastProcess still becomes 5.
     */
    private void showState() {
        AppLog.log("showState:" + processIndex);
        if (processIndex == -1)
            return;
        if (processIndex == lastProcess)
            return;
        if (mAnimationProcess == null)
            mAnimationProcess = AnimateUtil.getRotateAnimation(1000);
        closeLastAnimation();
        try {
            if (processIndex >= 0 && processIndex < mLayoutStatus.length) {
                mLayoutStatus[processIndex].setVisibility(View.VISIBLE);
                mTvStatus[processIndex].setTextColor(getResources().getColor(R.color.c_FAAC6F));
                mIvStatus[processIndex].setImageResource(R.mipmap.icon_loading1);
                mIvStatus[processIndex].startAnimation(mAnimationProcess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        lastProcess = processIndex;
    }

    /**
     * -10 matches no index, so the first valid processIndex always counts as new and there is no
     * earlier row to close.
     */
    private int lastProcess = -10;

    private void closeLastAnimation() {
        closeLastAnimation(true);
    }

    /**
     * Stops the spin on lastProcess and sets the done icon (true) or failure icon (false); it does
     * nothing when lastProcess is out of range, such as -10 or 5.
     */
    private void closeLastAnimation(boolean isOk) {
        try {
            if (lastProcess >= 0 && lastProcess < mLayoutStatus.length) {
                mIvStatus[lastProcess].clearAnimation();
                mTvStatus[lastProcess].setTextColor(getResources().getColor(R.color.color_theme));
                mIvStatus[lastProcess].setImageResource(isOk ? R.mipmap.icon_select : R.mipmap.icon_5g_tips);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a bind attempt by clearing the counters, the step and sn, then copying the first
     * account's code into BleParams.code. With no account, BleParams.code keeps its previous
     * value. The first bind-code request goes out at once, and the first tick one second later.
     */
    public void startConnect() {
        isBleConnect = false;
        timer_count = 0;
        send_wifi_Count = 0;
        bind_step = 0;
        sn = null;
        try {
            BleParams.code = ((AccountData) AccountManager.get().getAccountList().get(0)).code;
        } catch (Exception e) {

        }
        toGetToken();

        mPageViewListener.getHandler().postDelayed(mRunnableTimer, 1000);
    }

    /**
     * Runs once per second on the listener's handler and reposts itself only in branches that keep
     * waiting. After step 0, a hidden page also ends the loop without reposting.
     */
    private Runnable mRunnableTimer = new Runnable() {
        @Override
        public void run() {
            timer_count++;
            // At whatever step, the 90th tick ends the attempt on page_bind_fail.
            if (timer_count >= 90) {
                closeLastAnimation();
                toPaging(PageEnum.page_bind_fail);
                return;
            }

            // Still without a bind code: from tick 11 the token error is shown and the loop ends.
            if (bind_step < 1) {
                if (timer_count > 10) {
                    showFail(getContext().getString(R.string.text_ble_get_token_error));
                    return;
                }
                mPageViewListener.getHandler().postDelayed(mRunnableTimer, 1000);
                // Asks again on even ticks (2, 4, 6, ...). toGetToken also gives up after three
                // attempts per showing.
                if (timer_count % 2 == 0) {
                    toGetToken();
                }
                return;
            } else if (isHide())
                return;
            else if (bind_step == 1) {
                send_wifi_Count++;
                // Resends every second tick (2 s), since toGetToken sends only once.
                if (send_wifi_Count % 2 == 0) {
                    ConfigWifiBean mConfigWifi = new ConfigWifiBean();
                    mConfigWifi.setPwd(BleParams.text_pwd);
                    mConfigWifi.setSsid(BleParams.text_wifi);
                    mConfigWifi.setCode(BleParams.code);
                    mConfigWifi.setToken(mBindDeviceCode.getBind_token());
                    mConfigWifi.setIp(mBindDeviceCode.getIp());
                    mConfigWifi.setHost(mBindDeviceCode.getHost());
                    mConfigWifi.setAddress(mBindDeviceCode.getAddress());
                    XMBleManager.getInstance().configWiFi(mConfigWifi, mXMWriteCallback);
                }
                mPageViewListener.getHandler().postDelayed(mRunnableTimer, 1000);
            } else if (bind_step == 4) {
                // The device reported success, so the server is asked each second until it
                // confirms.
                toCheckToken();
                mPageViewListener.getHandler().postDelayed(mRunnableTimer, 1000);
            } else if (bind_step == 5) {
                // The device reported a failure: the error text for bing_result_code is shown
                // followed by the code in brackets.
                mGifView.pause();
                closeLastAnimation();
                showFail(BleUtil.getErrorText(getContext(), BleParams.bing_result_code, "unknown exception") + "[" + BleParams.bing_result_code + "]");
            } else if (bind_step == 6) {
                mGifView.pause();
                closeLastAnimation();
                toPaging(PageEnum.page_bind_fail);
            } else if (bind_step == 10) {
                // The server check has finished and already changed pages or shown the failure, so
                // the loop stops.
                return;
            } else {
                // Steps 2 and 3 also poll the server each tick.
                toCheckToken();
                mPageViewListener.getHandler().postDelayed(mRunnableTimer, 1000);
            }
        }
    };

    /**
     * Asks the server about BleParams.text_token. A success result pages to device naming and code
     * 202002 shows its message as a failure. Any other reply or an error leaves bind_step
     * unchanged, so the next tick asks again.
     */
    private void toCheckToken() {
        if (isChecking) return;
        isChecking = true;
        XMHttp.toCheckBindDeviceCode(BleParams.text_token, new HttpCallBack<XMRspBase<XMRspConnectBean>>() {
            @Override
            public void success(XMRspBase<XMRspConnectBean> st) {
                if (st.isResult()) {
                    // Step 10 set before paging makes a tick already queued stop instead of
                    // polling again.
                    bind_step = 10;
                    closeLastAnimation();
                    toPaging(PageEnum.page_device_name_edit);
                } else if (st.getCode() == XMHttpCode.http_code_202002) {
                    bind_step = 10;
                    String error = st.getMsg();
                    closeLastAnimation();
                    showFail(error + "[" + st.getCode() + "]");
                }
            }

            @Override
            public void error(String msg) {
            }

            @Override
            public void end() {
                isChecking = false;
            }
        });
    }

    /**
     * Pending bind-code request; cancelled before a new one is sent, so at most one is in flight.
     */
    Call mCall;

    /**
     * Requests a bind code for the default time zone ID with type 1. Nothing is sent while hidden,
     * after three attempts in a showing, or once step 1 is reached. Success stores the token and
     * ip in BleParams, moves to step 1 and writes the Wi-Fi settings to the device once.
     */
    private void toGetToken() {
        TimeZone tz = TimeZone.getDefault();
        if (tz == null) {
            ToastUtils.showToast("TimeZone Error");
            return;
        }
        if (isHide())
            return;
        getTokenCount++;
        // Example: calls at start, tick 2 and tick 4 make counts 1 to 3; the call at tick 6 only
        // shows the toast.
        if (getTokenCount > 3) {
            ToastUtils.showToast("Token Error");

            return;
        }
        if (bind_step == 1) return;
        String timeZone = tz.getID();
        if (mCall != null)

            try {
                mCall.cancel();
                mCall = null;
            } catch (Exception e) {
            }
        mCall = XMHttp.toGetBindDeviceCode(timeZone, 1, new HttpCallBack<XMRspBase<RspGetBindDeviceCode>>() {
            @Override
            public void success(XMRspBase<RspGetBindDeviceCode> st) {
                // Cleared in both callbacks so a finished request is not cancelled later.
                mCall = null;
                // A reply without result leaves step 0, so the ticker asks again on its next even
                // tick.
                if (st.isResult()) {
                    bind_step = 1;
                    mBindDeviceCode = st.getPayload(RspGetBindDeviceCode.class);
                    BleParams.text_token = mBindDeviceCode.getBind_token();
                    BleParams.text_ip = mBindDeviceCode.getIp();
                    ConfigWifiBean mConfigWifi = new ConfigWifiBean();
                    mConfigWifi.setPwd(BleParams.text_pwd);
                    mConfigWifi.setSsid(BleParams.text_wifi);
                    mConfigWifi.setCode(BleParams.code);
                    mConfigWifi.setToken(mBindDeviceCode.getBind_token());
                    mConfigWifi.setIp(mBindDeviceCode.getIp());
                    mConfigWifi.setHost(mBindDeviceCode.getHost());
                    mConfigWifi.setAddress(mBindDeviceCode.getAddress());
                    XMBleManager.getInstance().configWiFi(mConfigWifi, mXMWriteCallback);
                }
            }

            @Override
            public void error(String msg) {
                mCall = null;
            }
        });
    }


    private XMWriteCallback mXMWriteCallback = new XMWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total) {

        }

        @Override
        public void onWriteFailure(BleException exception) {

        }

    };
}
