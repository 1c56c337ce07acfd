/*
 * Shows a live test page for the device whose serial is in BleParams.text_bind_sn, listening for
 * EventBus string events while shown or resumed. Each getDeviceInfo call reads the cached device
 * digest. The first call, or any call with no digest, only posts a device list load request. Later
 * calls with a digest set p2pState to 1, send an MQTT wake-up and start connecting, and do this
 * once. While p2pState is 1 or 2, later calls only retry the wake-up until one has been sent. When
 * the digest carries device info, the Wi-Fi strength icon and texts are filled from wifi_lv.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaro.xm_add_dev.BleParams;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.xm.xm_log_lib.LogFileManager;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.XmWakeBean;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.xmapi.bean.DeviceDigest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：直播实时测试
 */
public class LiveTestPageView extends BasePageView implements View.OnClickListener {

    private RelativeLayout mLayoutLiveRoot;
    private TextureView mTextureView;
    private ImageView mIvLiveTest;
    private TextView mTvNext;
    private String text_wifi_sign = "0%";
    private String text_bit_sign = "0.0KB/s";
    private DeviceDigest mDeviceDigest;
    /**
     * True until the first getDeviceInfo call finishes; that call never starts wake-up, it only
     * posts the load request.
     */
    private boolean isFirst = true;

    public LiveTestPageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
        super(context, pageViewListener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_test_page;
    }

    @Override
    public void onShow() {
        super.onShow();
        EventBus.getDefault().register(this);
        getDeviceInfo(1);
    }

    @Override
    public void onHide() {
        super.onHide();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getDeviceInfo(2);
        // EventBus throws if a subscriber registers twice, so onResume registers only when onShow
        // has not already done so.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ImageView mIvWifiSign;
    private TextView mTvWifiSignValue;
    private TextView mTvWifiSignTips;
    private LinearLayout mLayoutTestLiveSign;
    private TextView mTvTestLiveSign;

    @Override
    protected void initView() {
        mIvWifiSign = findViewById(R.id.iv_wifi_sign);
        mTvWifiSignValue = findViewById(R.id.tv_wifi_sign_value);
        mTvWifiSignTips = findViewById(R.id.tv_wifi_sign_tips);
        mLayoutLiveRoot = findViewById(R.id.layout_live_root);
        mTextureView = findViewById(R.id.texture_view);
        mIvLiveTest = findViewById(R.id.iv_live_test);
        mTvNext = findViewById(R.id.tv_next);
        mLayoutTestLiveSign = findViewById(R.id.layout_test_live_sign);
        mTvTestLiveSign = findViewById(R.id.tv_test_live_sign);

        ViewGroup.LayoutParams layoutParams = mLayoutLiveRoot.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A 16:9 box 52dp narrower than the screen, using integer maths; e.g. a 1080px screen at
        // density 3 gives 1080 - 156 = 924 wide and 924 * 9 / 16 = 519 high.
        layoutParams.width = ScreenUtil.getScreenWidth(getContext()) - ScreenUtil.dp2px(52.0F);
        layoutParams.height = (layoutParams.width * 9) / 16;

        mTvNext.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            // Calls BasePageView's onHide directly, not this class's override, so the EventBus
            // unregistration in that override does not run on this path.
            super.onHide();
            toNextPage();
        }
    }

    /**
     * Synchronized so show, resume and refresh calls do not interleave their checks of isFirst and
     * p2pState; flag only labels the log line: 1 show, 2 resume, 3 refresh event.
     */
    private synchronized void getDeviceInfo(int flag) {
        try {
            mDeviceDigest = XmDeviceManager.get().getDeviceDigest(BleParams.text_bind_sn);
            LogFileManager.get().putOtherLog("获取设备信息 flag=" + flag + " device=" + (mDeviceDigest == null ? "null" : "no-null"));
            if (mDeviceDigest != null && !isFirst) {
                // Skips when p2pState is already 1 or 2, so repeated resume and refresh events do
                // not restart connect. Wake-up is retried until a wake message has been sent.
                if (p2pState == 1 || p2pState == 2) {
                    if (!mWakeSent) {
                        startWakeUp();
                    }
                    return;
                }
                p2pState = 1;
                showUI(1);
                startWakeUp();
                startConnect();
                // The Wi-Fi display is only filled when the digest carries device info.
                if (mDeviceDigest.getDevice_info() != null) {
                    initWifiInfo();
                }
            } else {
                // Asks for a device list load instead; a later "bus_refresh_device_list" string
                // brings control back here with flag 3, if the page is resumed.
                EventBus.getDefault().post("bus_device_list_load");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the try, so even a first call that throws counts as the first.
        isFirst = false;
    }

    /**
     * 开始mqtt唤醒
     */
    public void startWakeUp() {
        // When MQTT is not connected this only starts connecting and sends nothing, leaving
        // mWakeSent false so the next getDeviceInfo call retries; devices of type 6 never get a
        // wake message.
        if (!XmMqttManager.get().isConnected()) {
            XmMqttManager.get().startConnect();
        } else {
            if (mDeviceDigest != null && mDeviceDigest.getDevice_type() != 6) {
                XmWakeBean xmWakeBean = new XmWakeBean();
                xmWakeBean.setP2P_flag(1);
                xmWakeBean.setMode(1);
                xmWakeBean.setSn(mDeviceDigest.getDevice_sn());
                xmWakeBean.setWakeKey(mDeviceDigest.getDeviceExtend().getPlatform().getWake_key());
                xmWakeBean.setProductId(mDeviceDigest.getProductId());
                XmMqttManager.get().wakeupMode(xmWakeBean);
                mWakeSent = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(String event) {
        switch (event) {
            case "bus_refresh_device_list":
                // Refresh events arriving while the page is not resumed are dropped; onResume
                // re-reads the device info anyway.
                if (isResume()) {
                    getDeviceInfo(3);
                }
                break;
        }
    }

    /**
     * Lazily filled per level index 0 to 3, so each string resource is read at most once.
     */
    String[] wifiLevelTitles = new String[4];
    String[] wifiLevelHints = new String[4];
    private int wifi_lv;
    private int p2pState = 0;
    private boolean mWakeSent = false;

    /**
     * The parameter shadows the wifi_lv field; 1 shows the live test image and hides the sign
     * layout, 2 does the opposite, and other values change nothing.
     */
    private void showUI(int wifi_lv) {
        switch (wifi_lv) {
            case 1:
                mLayoutTestLiveSign.setVisibility(View.GONE);
                mIvLiveTest.setVisibility(View.VISIBLE);
                break;
            case 2:
                mIvLiveTest.setVisibility(View.GONE);
                mLayoutTestLiveSign.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void startConnect() {

    }

    // 初始化wifi信号强度的显示信息
    private void initWifiInfo() {
        // Levels outside 1 to 3 fall to the default branch and are reset to 0, so the array
        // lookups below stay in range; e.g. wifi_lv 5 shows the level-one icon and title and
        // leaves wifi_lv at 0.
        switch (wifi_lv) {
            case 1:
                mIvWifiSign.setImageResource(R.mipmap.icon_bind_wifi_sign2);
                if (wifiLevelTitles[1] == null) {
                    wifiLevelTitles[1] = getResources().getString(R.string.add_device_guide_preview_effect_wifi_strength_level_2);
                    wifiLevelHints[1] = getResources().getString(R.string.add_device_guide_preview_effect_wifi_strength_level_3_hint);
                }
                break;
            case 2:
                mIvWifiSign.setImageResource(R.mipmap.icon_bind_wifi_sign3);
                if (wifiLevelTitles[2] == null) {
                    wifiLevelTitles[2] = getResources().getString(R.string.add_device_guide_preview_effect_wifi_strength_level_3);
                    wifiLevelHints[2] = getResources().getString(R.string.add_device_guide_preview_effect_wifi_strength_level_4_hint);
                }
                break;
            case 3:
                mIvWifiSign.setImageResource(R.mipmap.icon_bind_wifi_sign4);
                if (wifiLevelTitles[3] == null) {
                    wifiLevelTitles[3] = getResources().getString(R.string.add_device_guide_preview_effect_wifi_strength_level_4);
                    wifiLevelHints[3] = getResources().getString(R.string.add_device_guide_preview_effect_wifi_strength_level_4_hint);
                }
                break;
            case 0:
            default:
                mIvWifiSign.setImageResource(R.mipmap.icon_bind_wifi_sign1);
                if (wifiLevelTitles[0] == null) {
                    wifiLevelTitles[0] = getResources().getString(R.string.add_device_guide_preview_effect_wifi_strength_level_1);
                    wifiLevelHints[0] = getResources().getString(R.string.add_device_guide_preview_effect_wifi_strength_level_3_hint);
                }
                wifi_lv = 0;
                break;
        }

        mTvWifiSignValue.setText(wifiLevelTitles[wifi_lv]);
        mTvWifiSignTips.setText(wifiLevelHints[wifi_lv]);
    }
}
