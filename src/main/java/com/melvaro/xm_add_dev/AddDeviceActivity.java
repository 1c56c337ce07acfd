/*
 * Runs a multi-step device-adding wizard inside one activity by swapping page views in and out of
 * a single root layout. showPage hides the current page, gets the target from getPageView (which
 * builds each page on first use and caches it in mViewList), attaches it and runs the presenter's
 * out and in animations. onNext and onPrev move from the current page to its neighbour. The BLE
 * notify callback registered in registerNotify sends each incoming packet, by command number, to
 * whichever page is current. Pages share the chosen device, the entered Wi-Fi data and the bind
 * results through static BleParams fields, and returning to the tips or route page clears both
 * that state and the page cache.
 */
package com.melvaro.xm_add_dev;

import android.Manifest;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.dialog.InputWifiInfoHelper;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.melvaro.xm_add_dev.presenter.AddDevicePresenter;
import com.melvaro.xm_add_dev.utils.WifiRecordManager;
import com.melvaro.xm_add_dev.view.AddDeviceView;
import com.melvaro.xm_add_dev.view.AddTipsPageViewView;
import com.melvaro.xm_add_dev.view.BasePageView;
import com.melvaro.xm_add_dev.view.BatteryPageView;
import com.melvaro.xm_add_dev.view.BindDevPageView;
import com.melvaro.xm_add_dev.view.BindFailView;
import com.melvaro.xm_add_dev.view.DevNameEditPageView;
import com.melvaro.xm_add_dev.view.DevNamePageView;
import com.melvaro.xm_add_dev.view.InputNamePageView;
import com.melvaro.xm_add_dev.view.InstallPageView;
import com.melvaro.xm_add_dev.view.LiveTestPageView;
import com.melvaro.xm_add_dev.view.ScanBlePageView;
import com.melvaro.xm_add_dev.view.WifiInputPageView;
import com.melvaro.xm_add_dev.view.WifiListPageView;
import com.mylhyl.acp.AcpListener;
import com.xm.ble.XMBleManager;
import com.xm.ble.bean.BleData;
import com.xm.ble.callback.XMBlePackageNotifyCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;
import com.xm.xm_mqtt.XmMqttManager;
import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.bean.DocUrlBean;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.PermissionsUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspDevVersionV1;
import com.jalvivia.xmapi.http.HttpCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddDeviceActivity extends MVPActivity<AddDevicePresenter>
        implements AddDeviceView, PageViewListener {
    private RelativeLayout mLayoutRoot;
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * Page currently shown. It is null until the first showPage call, and the lifecycle
     * forwarding, the BLE routing and the back/next logic all read it to decide which page is
     * affected.
     */
    private PageEnum mPageEnum;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Pages reach it through getHandler.
     */
    private Handler mHandler = new Handler();
    /**
     * Cache of built pages. getPageView stores each page under its own getIndexTag value. showPage
     * empties the cache when the flow restarts, and hideAllView walks it on destroy.
     */
    private Map<PageEnum, BasePageView> mViewList = new HashMap<>();
    /**
     * Created lazily by showEdit and reused afterwards. showPage dismisses it on every page change
     * so the dialog never outlives the page that opened it.
     */
    InputWifiInfoHelper mInputWifiInfoHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device;
    }


    @Override
    protected AddDevicePresenter getPresenter() {
        return new AddDevicePresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mLayoutRoot = findViewById(R.id.layout_root);
    }

    @Override
    public void initData() {
        super.initData();
        // Opens the first tips page with a forward animation. mPageEnum is still null here, so
        // showPage has no previous page to animate out or hide.
        showPage(PageEnum.page_add_tips1, false);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleBarActivityColor();
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the wizard's own step logic, so the activity only finishes on
        // pages that have no earlier step.
        onPrev();
    }

    @Override
    public void onPrev() {
        // The scan, Wi-Fi list and manual Wi-Fi input pages step back one page with the reverse
        // animation. The device name input page ignores back entirely. Every other page closes the
        // activity.
        switch (mPageEnum) {
            case page_scan:
                showPage(PageEnum.page_add_tips1, true);
                break;
            case page_wifi_list:
                showPage(PageEnum.page_scan, true);
                break;
            case page_wifi_input:
                showPage(PageEnum.page_wifi_list, true);
                break;
            case page_device_name_input:
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onNext() {
        // Both the Wi-Fi list and the manual Wi-Fi input pages lead to the binding page. Pages not
        // listed here, such as binding or bind fail, do nothing on next and instead move on
        // through onPaging.
        switch (mPageEnum) {
            case page_scan:
                showPage(PageEnum.page_wifi_list, false);
                break;
            case page_wifi_list:
                showPage(PageEnum.page_binding, false);
                break;
            case page_wifi_input:
                showPage(PageEnum.page_binding, false);
                break;
            case page_add_tips1:
                showPage(PageEnum.page_scan, false);
                break;
            case page_device_name:
                showPage(PageEnum.page_battery, false);
                break;
            case page_battery:
                showPage(PageEnum.page_install, false);
                break;
            case page_install:
                showPage(PageEnum.page_live_test, false);
                break;
            case page_live_test:
                finish();
                break;
        }
    }

    /**
     * 通过视图枚举发送响应界面模块
     *
     * @param pe
     */
    @Override
    public void onPaging(PageEnum pe) {
        // Lets a page jump straight to any other page. It always uses the forward animation.
        showPage(pe, false);
    }

    @Override
    public void onUpdateTitle(String title) {
        this.setTitleBarText(title);
    }

    public TextView getTitleRightView() {
        return mTextView;
    }

    /**
     * @param type 0表示什么都不显示，1表示图片，2表示Text:cancel，3表示text:save
     */
    public void onUpdateTitleBarRight(int type) {
        if (mTitleBar == null) {
            return;
        }
        if (mTitleBar.getRightView() instanceof ImageView) {
            mImageView = (ImageView) mTitleBar.getRightView();
        }
        if (mTitleBar.getRightView() instanceof TextView) {
            mTextView = (TextView) mTitleBar.getRightView();
        }
        if (mTextView == null) {
            // Built on demand so that types 2 and 3 always have a text view to place, even when
            // the title bar started with an image.
            mTextView = newTitleBarTextView();
        }
        switch (type) {
            case 0:
                mTitleBar.getRightView().setVisibility(View.INVISIBLE);
                break;
            case 1:
                mTitleBar.setRightView(mImageView);
                mImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mTextView.setText(R.string.text_cancel);
                mTextView.setVisibility(View.VISIBLE);
                mTitleBar.setRightView(mTextView);
                break;
            case 3:
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.text_save);
                mTitleBar.setRightView(mTextView);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the coarse location, fine location and Wi-Fi state permissions, then reports
     * granted or denied to the current page's onRequestPermission. Errors from a missing or
     * failing page are swallowed.
     */
    public void requestPermission() {
        AcpListener mAcpListener = new AcpListener() {
            @Override
            public void onGranted() {
                try {
                    getPageView(mPageEnum).onRequestPermission(true);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                try {
                    getPageView(mPageEnum).onRequestPermission(false);
                } catch (Exception ex) {
                }
            }
        };
        PermissionsUtils.setPermission(this, mAcpListener, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void registerNotify(BleDevice mBleDevice) {
        // The device is stored in BleParams first so that every page can reach it, and only then
        // is the service started and the packet callback registered.
        BleParams.mBleDevice = mBleDevice;
        XMBleManager.getInstance().startService(mBleDevice, 2);
        XMBleManager.getInstance().notify(new XMBlePackageNotifyCallback() {
            @Override
            public void onBleSignalReception(BleData bleData) {
                if (bleData == null) {
                    return;
                }
                AppLog.log("onBleSignalReception:" + bleData.getCmd());
                // Each command acts only when the page that expects it is current. Packets
                // arriving on any other page are dropped, except 1001, which is also handled off
                // the binding page.
                switch (bleData.getCmd()) {
                    case 1000: {
                        //获取wifi列表数据
                        if (mPageEnum == PageEnum.page_wifi_list) {
                            WifiListPageView connectPageView = getPageView(mPageEnum);
                            if (connectPageView != null) {
                                connectPageView.onBleWifiScanResult(bleData);
                            } else {
                                AppLog.log("WifiConnectPageView =null");
                            }
                        }
                    }
                    break;
                    case 3:
                        //Wifi扫描中
                        if (mPageEnum == PageEnum.page_wifi_list) {
                            WifiListPageView connectPageView = getPageView(mPageEnum);
                            if (connectPageView != null) {
                                connectPageView.onWifiScanning();
                            } else {
                                AppLog.log("WifiConnectPageView =null");
                            }
                        }
                        break;
                    case 1: {
                        //配网中(WiFi连接中)
                        if (mPageEnum == PageEnum.page_binding) {
                            BindDevPageView bindDeviceView = getPageView(mPageEnum);
                            if (bindDeviceView != null) {
                                bindDeviceView.onWifiConnectCallback();
                            }
                        }
                    }
                    break;
                    case 1001: {
                        //获取设备SN结果,去绑定
                        BleParams.text_bind_sn = bleData.getPayload().getSn();
                        AppLog.log(" BleParams.text_bind_sn:" + BleParams.text_bind_sn);
                        // On the name edit page this packet is the reply to a device-info change,
                        // not a bind result, so no paging happens.
                        if (mPageEnum == PageEnum.page_device_name_edit) {
                            //修改设备信息反馈
                            return;
                        }
                        if (mPageEnum == PageEnum.page_binding) {
                            BindDevPageView bindDeviceView = getPageView(mPageEnum);
                            if (bindDeviceView != null) {
                                bindDeviceView.onBindState(bleData.getCode());
                            }
                        } else {
                            // Off the binding page the result code is stored, and the page switch
                            // is posted through the title bar so that it runs on the UI thread,
                            // which showPage needs because it edits the view tree. Code 0 leads to
                            // the name edit page; any other code leads to the bind-fail page.
                            BleParams.bing_result_code = bleData.getCode();
                            mTitleBar.post(() -> {
                                if (BleParams.bing_result_code == 0) {
                                    onPaging(PageEnum.page_device_name_edit);
                                } else {
                                    onPaging(PageEnum.page_bind_fail);
                                }
                            });
                        }
                    }
                    break;
                    case 1003: {
                        if (mPageEnum == PageEnum.page_binding) {
                            BindDevPageView bindDeviceView = getPageView(mPageEnum);
                            if (bindDeviceView != null) {
                                //更新设绑定的进度
                                bindDeviceView.updateProcess(bleData.getPayload().getProcess(), bleData.getPayload().getSn());
                            }
                        }
                    }
                    break;
                }
            }

            @Override
            public void onNotifySuccess() {
                AppLog.log("onNotifySuccess");
                // Only the Wi-Fi list page reacts to the notify outcome. On any other page the
                // outcome is just logged.
                BasePageView connectPageView = getPageView(mPageEnum);
                if (connectPageView instanceof WifiListPageView) {
                    connectPageView.onNotifySuccess();
                } else {
                    AppLog.log("error: onNotifySuccess ");
                }
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                BasePageView connectPageView = getPageView(mPageEnum);
                if (connectPageView instanceof WifiListPageView) {
                    connectPageView.onNotifyFailure();
                } else {
                    AppLog.log("error: onNotifyFailure ");
                }
            }
        });
    }

    /**
     * Order matters: dismiss the Wi-Fi dialog, reset everything when entering the tips or route
     * page, animate out and hide the old page, record the new current page, then attach and
     * animate in the new one. Any exception is printed, which can leave the switch half done.
     */
    private synchronized void showPage(PageEnum pageEnum, boolean isPrev) {
        try {
            if(mInputWifiInfoHelper!=null){
                mInputWifiInfoHelper.dismiss();
            }
            AppLog.log("PageEnum:" + pageEnum + isPrev);
            // Restarting the flow clears the shared BleParams and drops every cached page, calling
            // onHide on each one first, so the next visit builds fresh pages.
            if (pageEnum == PageEnum.page_add_tips1 || pageEnum == PageEnum.page_route) {
                try {
                    BleParams.reset();
                    for (Map.Entry<PageEnum, BasePageView> entry : mViewList.entrySet()) {
                        entry.getValue().onHide();
                    }
                    mViewList.clear();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (mPageEnum != null) {
                // After a reset the cache is empty, so this lookup gives null; the out-animation
                // then receives null and onHide is skipped.
                BasePageView basePageView = mViewList.get(mPageEnum);
                mPresenter.startAnimationOut(getActivity(), basePageView, isPrev);
                if (basePageView != null) {
                    basePageView.onHide();
                }
            }
            // Set before the page is built and attached, so BLE callbacks and lifecycle forwarding
            // that arrive afterwards see the new page.
            mPageEnum = pageEnum;
            BasePageView basePageView = getPageView(mPageEnum);
            if (basePageView != null) {
                // The root holds exactly one page at a time; the previous page's view is removed
                // here.
                mLayoutRoot.removeAllViews();
                mLayoutRoot.addView(basePageView);
                basePageView.onShow();
            }
            mPresenter.startAnimationIn(getActivity(), basePageView, isPrev);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the cached page or builds a new one. The cast is unchecked, so the caller's declared
     * type must match the page class actually stored, or a ClassCastException is thrown at the
     * call site. Both page_add_tips1 and page_route build the tips page, each passing its own
     * enum. A value with no case returns null and is not cached.
     */
    private <T extends BasePageView> T getPageView(PageEnum pageEnum) {
        BasePageView basePageView = null;
        if (mViewList.containsKey(pageEnum)) {
            return (T) mViewList.get(pageEnum);
        }
        AppLog.log("getPageView:" + pageEnum + pageEnum);
        switch (pageEnum) {
            case page_add_tips1:
            case page_route:
                basePageView = new AddTipsPageViewView(getActivity(), this, pageEnum);
                break;
            case page_scan:
                basePageView = new ScanBlePageView(getActivity(), this, pageEnum);
                break;
            case page_wifi_list:
                basePageView = new WifiListPageView(getActivity(), this, pageEnum);
                break;
            case page_wifi_input:
                basePageView = new WifiInputPageView(getActivity(), this, pageEnum);
                break;
            case page_binding:
                //绑定页面
                BindDevPageView bindDeviceView = new BindDevPageView(getActivity(), this, pageEnum);
                // Connecting starts as soon as the binding page is created. Because the page is
                // then cached, this happens once per cached instance rather than once per visit.
                bindDeviceView.startConnect();
                basePageView = bindDeviceView;
                break;
            case page_device_name:
                basePageView = new DevNamePageView(getActivity(), this, pageEnum);
                break;
            case page_device_name_input:
                //输入设备名称页面
                basePageView = new InputNamePageView(getActivity(), this, pageEnum);
                break;
            case page_device_name_edit:
                //修改设备名称页面
                basePageView = new DevNameEditPageView(getActivity(), this, pageEnum);
                break;
            case page_bind_fail:
                //添加失败页面
                basePageView = new BindFailView(getActivity(), this, pageEnum);
                break;
            case page_battery:
                basePageView = new BatteryPageView(getActivity(), this, pageEnum);
                break;
            case page_install:
                basePageView = new InstallPageView(getActivity(), this, pageEnum);
                break;
            case page_live_test:
                basePageView = new LiveTestPageView(getActivity(), this, pageEnum);
                break;
        }
        if (basePageView == null) {
            return null;
        }
        // The key comes from the page's getIndexTag rather than the requested enum, so later
        // lookups only hit the cache when the two agree.
        mViewList.put(basePageView.getIndexTag(), basePageView);
        return (T) basePageView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Forwards the lifecycle event to the current page. Failures, including having no
            // current page, are printed and ignored.
            getPageView(mPageEnum).onResume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            getPageView(mPageEnum).onPause();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Hides the cached pages first, then releases the Wi-Fi record manager, stops any BLE
            // scan and releases the BLE manager.
            hideAllView();
            WifiRecordManager.get().release();
            XMBleManager.getInstance().cancelScan();
            XMBleManager.getInstance().release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 输入WiFi名称和密码
     */
    public void showEdit(String pwd, String hint, String msg, boolean isEditWifi, String ssid) {
        // The given values are stored in BleParams before the dialog opens. Choosing 1 with a
        // non-empty SSID overwrites them with the typed values, advances with onNext and closes
        // the dialog. An empty SSID shows a toast and leaves the dialog open. Any other choice
        // simply closes it.
        BleParams.text_pwd = pwd;
        BleParams.text_wifi = ssid;
        if (mInputWifiInfoHelper == null) {
            mInputWifiInfoHelper = new InputWifiInfoHelper(getActivity());
            // The dialog is placed using the title bar height plus the status bar height. Because
            // this setup runs only on first creation, later calls only refresh the SSID and
            // password.
            mInputWifiInfoHelper.setTitle_height(mTitleBar.getTitleHeight_px() + ScreenUtil.getStatusHeight(getActivity()));
            mInputWifiInfoHelper.setOnSelectListener(which -> {
                if (which == 1) {
                    String wifi_password = mInputWifiInfoHelper.getWifiPassword();
                    String ssid1 = mInputWifiInfoHelper.getWifiSsid();
                    if (TextUtils.isEmpty(ssid1)) {
                        ToastUtils.showToast(R.string.text_wifi_name_input);
                    } else {
                        BleParams.text_pwd = wifi_password;
                        BleParams.text_wifi = ssid1;
                        onNext();
                        mInputWifiInfoHelper.dismiss();
                    }
                } else {
                    mInputWifiInfoHelper.dismiss();
                }
            });
        }
        mInputWifiInfoHelper.setWifi_ssid(ssid, pwd);
        mInputWifiInfoHelper.show();
    }

    private void showWifiInputDialog() {
    }

    /**
     * 处理蓝牙异常
     */
    public void showBleErrorDialog(int code, String msg) {
        // Code -11 on the binding page goes to that page's disconnect handling. On the Wi-Fi list
        // or Wi-Fi input page, any code, -11 included, is stored as the bind result and the
        // bind-fail page opens. On all other pages the error is ignored.
        if (code == -11
                && this.mPageEnum == PageEnum.page_binding) {
            BindDevPageView basePageView = getPageView(mPageEnum);
            basePageView.onBleDisconnect();
        } else if (this.mPageEnum == PageEnum.page_wifi_list
                || this.mPageEnum == PageEnum.page_wifi_input) {
            BleParams.bing_result_code = code;
            onPaging(PageEnum.page_bind_fail);
        }
    }

    /**
     * 获取日志，上报到MQTT
     */
    public void putLogMqtt(JSONObject object) {
        // The log is tagged with the connected device's name, or an empty string when no device is
        // connected, and a null object is sent as "{}".
        BleDevice connectedDevice = XMBleManager.getInstance().getCurrentDevice();
        String name = "";
        if (connectedDevice != null) {
            name = connectedDevice.getName();
        }
        if (object == null) {
            XmMqttManager.get().sendBleLogcatExp(name, "{}");
        } else {
            XmMqttManager.get().sendBleLogcatExp(name, object.toString());
        }
    }

    @Override
    public TextView newTitleBarTextView() {
        // The view matches the title bar height and has 20dp of horizontal padding. A click is
        // dropped when DateUtils.isInterceptor returns true; otherwise the keyboard is hidden and,
        // only on the device name input page, that page's onSave runs.
        int padding = ScreenUtil.dp2px(20.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = mTitleBar.getTitleHeight_px();
        TextView textView = new TextView(getActivity());
        textView.setLayoutParams(params);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_theme));
        textView.setOnClickListener(v -> {
            if (DateUtils.isInterceptor()) {
                return;
            }
            SoftHideKeyBoardUtil.hideInput(v);
            try {
                if (mPageEnum == PageEnum.page_device_name_input) {
                    InputNamePageView namePageView = getPageView(PageEnum.page_device_name_input);
                    namePageView.onSave();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        return textView;
    }

    /**
     * The try surrounds the whole loop, so one page throwing in onHide stops the remaining pages
     * from being hidden.
     */
    private void hideAllView() {
        try {
            for (Map.Entry<PageEnum, BasePageView> entry : mViewList.entrySet()) {
                entry.getValue().onHide();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    @Override
    public void onGetDeviceVersion(XMRspBase<XMRspDevVersionV1> rspBase) {

    }

    @Override
    public AddDeviceActivity getActivity() {
        return this;
    }

    /**
     * Help document info from the first successful fetch. Once set it is kept for the life of the
     * activity, and toService reuses it instead of calling the server again.
     */
    private DocUrlBean mDocUrlBean;

    /**
     * Shows a loading dialog while fetching. A failed call, a false result or a missing payload is
     * reported through showOperatingResult; otherwise the document URL opens in a web page.
     */
    public void toService() {
        if (mDocUrlBean != null) {
            toActivity(mDocUrlBean);
        } else {
            LoadingDialog.showDialog(getActivity());
            XMHttp.toGetProductOnlineHelpDoc(new HttpCallBack<XMRspBase<DocUrlBean>>() {
                @Override
                public void success(XMRspBase<DocUrlBean> rspBase) {
                    LoadingDialog.dismissDialog();
                    DocUrlBean docUrlBean = rspBase.getPayload(DocUrlBean.class);
                    if (docUrlBean == null || !rspBase.isResult()) {
                        showOperatingResult(rspBase);
                    } else {
                        toActivity(docUrlBean);
                    }
                }

                @Override
                public void error(String msg) {
                    LoadingDialog.dismissDialog();
                    showOperatingResult(XMRspBase.getErrorRspBase(msg));
                }
            });
        }
    }

    private void toActivity(DocUrlBean docUrlBean) {
        // Only the first bean is cached, but every call still opens the URL of the bean passed in.
        if (mDocUrlBean == null) {
            mDocUrlBean = docUrlBean;
        }
        String url = docUrlBean.getDoc_url();
        WebActivity.startWebActivity(getActivity(), url, getString(R.string.loading));
    }

}
