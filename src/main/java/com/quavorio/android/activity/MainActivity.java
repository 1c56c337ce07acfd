/*
 * Main screen of the app: it hosts up to five tab fragments in one container, a full-width side
 * drawer with account rows, and the app-wide MQTT listener. initView either reattaches existing
 * fragments by tag or shows tab 0, then binds the drawer. initData starts the presenter requests
 * and schedules staged work at 2, 5 and 10 seconds. MQTT messages update shared device data and
 * set isUpdate when this screen is not resumed, so onResume can post a refresh. onResume also acts
 * once on a tapped push notification that was saved in SpManager, and onDestroy removes the
 * listener and releases the shared managers.
 */
package com.quavorio.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.quavorio.android.APP;
import com.quavorio.android.R;
import com.quavorio.android._presenter.MainPresenter;
import com.quavorio.android._view.MainView;
import com.quavorio.android.dialog.MembershipPackageDialog;
import com.quavorio.android.entity.CheckAppVersion;
import com.quavorio.android.entity.OnlineBean;
import com.quavorio.android.entity.SystemNotifyBean;
import com.quavorio.android.entity.UserUUID;
import com.quavorio.android.fragment.TabDeviceListFragment;
import com.quavorio.android.fragment.TabEventPageFragment;
import com.quavorio.android.fragment.TabUserFragment;
import com.quavorio.android.helper.TabMainHelper;
import com.quavorio.xm_live_iot.activity.IotLiveActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.xm.xm_log_lib.LogFileManager;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.XmMqttMsgType;
import com.xm.xm_mqtt.bean.XmMqttResponse;
import com.xm.xm_mqtt.callback.XmMqttListener;
import com.jalvivia.PushManager;
import com.jalvivia.base_mvp.AlarmsManager;
import com.jalvivia.base_mvp.activity.MVPActivity;
import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.linaction.bean.DocUrlBean;
import com.jalvivia.linaction.cons.Constans;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.dialog.ProductDialog;
import com.jalvivia.linaction.helper.ScreenshotsHelper;
import com.jalvivia.linaction.manager.XmUserManager;
import com.jalvivia.linaction.mode_share.AppBridge;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AccountManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.BitmapNativeManager;
import com.jalvivia.linaction.utils.GlideUtils;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.linaction.utils.WakePollManager;
import com.jalvivia.linaction.utils.XMActivityManager;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.XMHttpCode;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspShareInfo;
import com.jalvivia.xmapi.http.HttpCallBack;
import com.jalvivia.xmapi.xm_bean.RspGetUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MainView so presenter results arrive here, TabSelectListener so taps in TabMainHelper
 * reach switchToFragment, and OnClickListener for the drawer rows.
 */
public class MainActivity extends MVPActivity<MainPresenter> implements MainView, TabMainHelper.TabSelectListener, View.OnClickListener {


    TabMainHelper mTabMainHelper;
    /**
     * Each tab fragment is created lazily by its showFragmentN method and tagged tab_1 to tab_5.
     * restoreFragment finds them again by those tags, so the tags in both places must match.
     */
    TabDeviceListFragment tabFragment1;
    TabEventPageFragment tabFragment2;
    TabUserFragment tabFragment3;
    /**
     * Index 3 shows a plain empty Fragment, and index 4 shows a second TabDeviceListFragment
     * instance.
     */
    Fragment tabFragment4, tabFragment5;
    private NavigationView mNavigationView;
    /**
     * True only during the 3-second window after the first back press; mRunnable resets it.
     */
    boolean isExit;
    /**
     * Set when device data changes while this screen is not resumed, or after a live screen is
     * started from here. onResume posts bus_refresh_device_list and clears it.
     */
    boolean isUpdate;
    ProductDialog mDialogShare;
    private ImageView mIvUserIcon;
    private TextView mTvUserName;
    private TextView mTvUserEmail;
    private DrawerLayout mDrawerLayout;
    private MembershipPackageDialog mPackageDialog;
    private View mEventLayout;
    private View mLayoutHead;
    private RspGetUserInfo mGetUserInfo;
    /**
     * Stays -1 until the first switchToFragment call records the visible tab.
     */
    private int mCurrentIndex = -1;

    /**
     * Reattaches the fragments the FragmentManager already recreated, instead of adding new ones
     * that would stack in the same container. Bundle.getInt returns 0 when "index" is absent, so
     * the first tab is shown in that case.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        mCurrentIndex = savedInstanceState.getInt("index");
        tabFragment1 = (TabDeviceListFragment) getSupportFragmentManager().findFragmentByTag("tab_1");
        tabFragment2 = (TabEventPageFragment) getSupportFragmentManager().findFragmentByTag("tab_2");
        tabFragment3 = (TabUserFragment) getSupportFragmentManager().findFragmentByTag("tab_3");
        tabFragment4 = getSupportFragmentManager().findFragmentByTag("tab_4");
        tabFragment5 = getSupportFragmentManager().findFragmentByTag("tab_5");
        switchToFragment(mCurrentIndex);
    }

    @Override
    protected MainPresenter getPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected boolean isNetWorkChange() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initExtras(Intent intent) {
        // Only logs each push extra key and value; the push data that is acted on is read from
        // SpManager in onResume.
        super.initExtras(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                AppLog.log("push:" + key + " - " + extras.get(key));
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView();
        // A non-null bundle means the activity is being recreated and its fragments already exist
        // in the FragmentManager.
        if (savedInstanceState != null) {
            AppLog.log("----> 有配置 ：savedInstanceState ");
            restoreFragment(savedInstanceState);
        } else {
            // default
            switchToFragment(0);
        }

        mDrawerLayout = findViewById(R.id.activity_na);
        mNavigationView = findViewById(R.id.nav_view);
        // Locking the drawer closed stops swipe gestures; switchLeftMenu still opens and closes it
        // in code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mIvUserIcon = findViewById(R.id.iv_user_icon);
        mTvUserName = findViewById(R.id.tv_user_name);
        mTvUserEmail = findViewById(R.id.tv_user_email);
        mEventLayout = findViewById(R.id.layout_event_edit);
        mLayoutHead = findViewById(R.id.layout_head);
        findViewById(R.id.layout_my_info).setOnClickListener(this);
        findViewById(R.id.layout_server).setOnClickListener(this);
        findViewById(R.id.layout_my_shares).setOnClickListener(this);
        findViewById(R.id.layout_sort).setOnClickListener(this);
        findViewById(R.id.layout_support).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Sets the navigation view to the full screen width in pixels, so the open drawer covers
        // the whole screen.
        ViewGroup.LayoutParams layoutParams = mNavigationView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        mNavigationView.setLayoutParams(layoutParams);
        // Creates a status-bar spacer whose height starts at 0 and is then set to the real
        // status-bar height, so the drawer content starts below the system bar.
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        params.height = ScreenUtil.getStatusHeight(getActivity());
        findViewById(R.id.view_status).setLayoutParams(params);
        mTabMainHelper = new TabMainHelper(this, this::onSelect);
        // INVISIBLE rather than GONE keeps the space of the title bar's left view, so the layout
        // does not shift.
        if (mTitleBar.getLeftView() != null) {
            mTitleBar.getLeftView().setVisibility(View.INVISIBLE);
        }
        setTitleBarTransparentColor();
        LogFileManager.get().reset();
        //  screenShot
        ScreenshotsHelper.getInstance().startSnapshotWatching();
    }

    /**
     * Runs the cache cleanup on a new thread so file I/O stays off the UI thread. The argument
     * passed is 72 (24 * 3).
     */
    public void clearCache() {
        new Thread() {
            @Override
            public void run() {
                AppFileUtil.clearCache(24 * 3);
            }
        }.start();
    }


    @Override
    public void initData() {
        // The user info request and the cached-info display run at once. The remaining work is
        // staggered through postDelayed on the title bar, at 2 s, 5 s and 10 s.
        mPresenter.toGetUserInfo();
        updateUserInfo();
        // After 2 seconds the share-invitation check runs only while the activity is not
        // destroyed. The three MQTT calls (token, auto-connect, parameter fetch) run either way.
        mTitleBar.postDelayed(() -> {
            if (!isDestroyed()) {
                mPresenter.toGetShareEvent();
            }
            XmMqttManager.get().setAuthorization(XMHttp.getToken());
            XmMqttManager.get().setAutoConnect(true);
            XmMqttManager.get().getMqttParams();
        }, 2000);
        LogFileManager.get().setLogHttp(true);
        // The email address is used as the user id for logs.
        Constans.TempData.user_id = XmUserManager.get().getEmail();
        // Registered here and removed in onDestroy. Every MQTT callback in mXmMqttListener
        // therefore reaches this activity.
        XmMqttManager.get().addXmMqttListener(mXmMqttListener);
        String region = "";
        // Any exception from the user-info lookup, such as one thrown on a missing user record,
        // leaves region as an empty string so the log line is still written.
        try {
            region = XmUserManager.get().getXmRspUserInfo().getRegion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogFileManager.get().putOtherLog("user_id: " + Constans.TempData.user_id + "\n"
                + "region: " + region);

        // After 5 seconds the notification permission is requested. The push token is uploaded
        // only if the activity is alive and user info is loaded.
        mTitleBar.postDelayed(() -> {
            mPresenter.requestNotificationPermission(getActivity());
            if (!isDestroyed() && XmUserManager.get().getXmRspUserInfo() != null) {
                PushManager.getInstance().uploadToken();
            }
        }, 5000);
        // The 10-second step clears the cache and gathers phone info, each on its own background
        // thread.
        mTitleBar.postDelayed(() -> {
            clearCache();
            new Thread() {
                @Override
                public void run() {
                    mPresenter.getPhoneInfo();
                }
            }.start();
            test();
        }, 10000);

        //  引导页面识别标记读取
        Constans.TempData.status_guide = SpManager.get().getInt("key_guide_type", 0);
        // Creates the XmDeviceManager singleton on a background thread after 300 ms. An interrupt
        // during the sleep is rethrown as a RuntimeException on that thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(300);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                XmDeviceManager.get();
            }
        }.start();
    }

    /**
     * Refreshes the drawer header from the cached user info. It does nothing when no info is
     * cached, or when the views are not bound yet (mTvUserName is null).
     */
    private void updateUserInfo() {
        mGetUserInfo = XmUserManager.get().getXmRspUserInfo();
        if (mGetUserInfo != null && mTvUserName != null) {
            mTvUserName.setText(mGetUserInfo.getNickname());
            mTvUserEmail.setText(mGetUserInfo.getUser_id());
            // Tags crash reports with the same user id that is shown in the drawer.
            CrashReport.setUserId(mGetUserInfo.getUser_id());
        }
    }

    /**
     * Starts a new transaction each time and stores it in ft. The showFragmentN methods write to
     * ft, so they may only run inside switchToFragment after this call.
     */
    private FragmentTransaction getFT() {
        return ft = getSupportFragmentManager().beginTransaction();
    }

    private FragmentTransaction ft;

    /**
     * Builds one transaction that hides every existing tab and then shows the chosen one. An index
     * outside 0 to 4, such as 7, hides all tabs, shows none, and still records 7 as mCurrentIndex.
     */
    private void switchToFragment(int index) {
        ft = getFT();
        hideAllFragments(ft);
        switch (index) {
            case 0:
                showFragment1();
                break;
            case 1:
                showFragment2();
                break;
            case 2:
                showFragment3();
                break;
            case 3:
                showFragment4();
                break;
            case 4:
                showFragment5();
                break;
        }
        mCurrentIndex = index;
        // commit() applies the transaction asynchronously, after this method returns.
        ft.commit();
    }

    private void showFragment1() {
        if (tabFragment1 == null) {
            tabFragment1 = new TabDeviceListFragment();
            // Unlike the other tabs, tab 1 is added without a hide step; show() follows in the
            // same transaction in every case.
            ft.add(R.id.main_fragment, tabFragment1, "tab_1");
        }
        ft.show(tabFragment1);
    }

    private void showFragment2() {
        if (tabFragment2 == null) {
            tabFragment2 = new TabEventPageFragment();
            ft.add(R.id.main_fragment, tabFragment2, "tab_2");
            // The add, hide and show calls all sit in one transaction, so the fragment ends up
            // visible.
            ft.hide(tabFragment2);
        }
        ft.show(tabFragment2);
    }

    /**
     * Exposes the event edit layout so other code can toggle it. While it is visible,
     * onBackPressed ignores the back key.
     */
    public View getEventLayout() {
        return mEventLayout;
    }

    private void showFragment3() {
        if (tabFragment3 == null) {
            tabFragment3 = new TabUserFragment();
            ft.add(R.id.main_fragment, tabFragment3, "tab_3");
            ft.hide(tabFragment3);
        }
        ft.show(tabFragment3);
    }

    private void showFragment4() {
        if (tabFragment4 == null) {
            tabFragment4 = new Fragment();
            ft.add(R.id.main_fragment, tabFragment4, "tab_4");
            ft.hide(tabFragment4);
        }
        ft.show(tabFragment4);
    }

    private void showFragment5() {
        if (tabFragment5 == null) {
            tabFragment5 = new TabDeviceListFragment();
            ft.add(R.id.main_fragment, tabFragment5, "tab_5");
            ft.hide(tabFragment5);
        }
        ft.show(tabFragment5);
    }

    /**
     * Only tabs that were already created are hidden; a null tab has never been added.
     */
    private void hideAllFragments(FragmentTransaction ft) {
        if (tabFragment2 != null) {
            ft.hide(tabFragment2);
        }
        if (tabFragment3 != null) {
            ft.hide(tabFragment3);
        }
        if (tabFragment1 != null) {
            ft.hide(tabFragment1);
        }
        if (tabFragment4 != null) {
            ft.hide(tabFragment4);
        }
        if (tabFragment5 != null) {
            ft.hide(tabFragment5);
        }
    }

    /**
     * Created during construction on the main thread, so its delayed tasks run on the UI thread.
     */
    Handler mHandler = new Handler();
    Runnable mRunnable = () -> isExit = false;

    /**
     * Back handling in order: the visible event edit layout swallows the key, an open drawer
     * closes, and otherwise a double press is needed. Example: a press at 0 s sets isExit and
     * shows a toast, and a press at 2 s exits. A press at 4 s comes after the reset, so it counts
     * as a first press again.
     */
    @Override
    public void onBackPressed() {
        if (mEventLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawer(mNavigationView);
            return;
        }
        if (isExit) {
            super.onBackPressed();
            mHandler.removeCallbacks(mRunnable);
        } else {
            isExit = true;
            // Removes any pending reset before posting a new one, so only one 3-second timer
            // exists.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 3000);
            ToastUtils.showToast(R.string.press_again_to_exit);
        }
    }

    // ---- 显示事件跳转内容，位置，看情况是否初始化各个界面
    @Override
    public void onSelect(int index) {
        switchToFragment(index);
    }

    @Override
    public void onUpdateUserInfo(RspGetUserInfo rspGetUserInfo) {
        updateUserInfo();
    }

    @Override
    public void onUpdateAvatar(String imageUrl) {
        try {
            // Reads the avatar from the local file path held by XmUserManager. A null bitmap, or
            // an exception during decoding, leaves the current icon in place.
            Bitmap bitmap = BitmapFactory.decodeFile(XmUserManager.get().getUserAvatar());
            if (bitmap != null) {
                GlideUtils.loadCircleImage(bitmap, mIvUserIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchLeftMenu() {
        if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawer(mNavigationView);
        } else {
            mDrawerLayout.openDrawer(mNavigationView);
        }
    }

    /**
     * Ignored while an invitation dialog is showing. A dialog appears only when the call succeeded
     * and the payload has a share_id.
     */
    @Override
    public void onCheckShareDeviceEvent(XMRspBase<XMRspShareInfo> xmRspBase) {
        if (mDialogShare != null && mDialogShare.isShowing()) {
            return;
        }
        XMRspShareInfo shareInfo = xmRspBase.getPayload(XMRspShareInfo.class);
        if (xmRspBase.isResult() && (shareInfo != null) && (shareInfo.getShare_id() != null)) {
            showShareDialog(shareInfo.getName(), shareInfo.getShare_id());
        }
    }

    /**
     * Needs a top activity to host the dialog, and allows only one invitation dialog at a time.
     * The dialog is built on the current top activity, which may not be this one.
     */
    private void showShareDialog(String name, String share_id) {
        if (null == XMActivityManager.getInstance().getTopActivity()) {
            return;
        }
        if (mDialogShare != null) {
            return;
        }
        String[] buttons = new String[]{getString(R.string.text_refuse),
                getString(R.string.text_accept)};
        String title = getString(R.string.text_invitation_title);
        int[] buttonColors = {getResources().getColor(R.color.color_text_default), getResources().getColor(R.color.color_theme)};
        String msg = String.format(getString(R.string.dialog_invite_message), name);
        mDialogShare = new ProductDialog.Build().msg(msg).title(title).buttons(buttons).buttonColors(buttonColors)
                .build(XMActivityManager.getInstance().getTopActivity());
        // Button order sets the type: 0 is the refuse button and 1 is the accept button. The
        // answer is sent, and a loading dialog stays up until onReplyShareEvent dismisses it.
        mDialogShare.setProductDialogListener(type -> {
            if (mDialogShare != null) {
                mDialogShare.dismiss();
            }
            switch (type) {
                case 0:
                    isAgree = false;
                    break;
                case 1:
                    isAgree = true;
                    break;
            }
            mPresenter.toShareAnswer(share_id, isAgree);
            LoadingDialog.showDialog(getActivity());
        });

        // Clearing the field on every dismiss lets the next invitation show.
        mDialogShare.setOnDismissListener(dialog -> mDialogShare = null);

        // The dialog cannot be cancelled, so the user must answer with one of the two buttons.
        mDialogShare.setCancelable(false);
        mDialogShare.show();
    }

    /**
     * Kept as a field so onReplyShareEvent knows the choice. The device list reloads only after an
     * accepted share that the server confirms.
     */
    private boolean isAgree;

    @Override
    public void onReplyShareEvent(XMRspBase xmRspBase) {
        LoadingDialog.dismissDialog();
        if (isAgree) {
            if (xmRspBase.isResult()) {
                EventBus.getDefault().post("bus_device_list_load");
            }
        }
    }

    /**
     * Stays true until the first version response arrives, so each resume before that repeats the
     * check.
     */
    private boolean isCheckVersion = true;

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.log("main onResume");
        if (isUpdate) {
            EventBus.getDefault().post("bus_refresh_device_list");
            isUpdate = false;
        }
        if (isCheckVersion) {
            mPresenter.toCheckAppVersion();
        }
        // Push taps are passed in through SpManager under the keys sn, key_push and
        // key_push_activity.
        String sn = SpManager.get().getString("sn", "");
        int push = SpManager.get().getInt("key_push", 0);
        int activity = SpManager.get().getInt("key_push_activity", 0);
        if (!TextUtils.isEmpty(sn)) {
            mHandler.postDelayed(() -> {
                try {
                    if (XmDeviceManager.get().getDeviceDigest(sn) == null) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("点击通知 找不到设备 sn:" + sn);
                        List<DeviceDigest> digestList = XmDeviceManager.get().getDigestList();
                        if (digestList != null) {
                            for (DeviceDigest digest : digestList) {
                                buffer.append(digest.getDevice_sn());
                                buffer.append(",");
                            }
                        }
                        LogFileManager.get().putPushLog(buffer.toString());
                    } else {
                        Intent intent = null;
                        // Example: with push 11 and a device that is not already live,
                        // IotLiveActivity opens with position 2. With activity 2, both the tab bar
                        // and the fragment switch to index 1.
                        if (activity == 1 || push == 1 || push == 11) {
                            if (!sn.equals(Constans.TempData.sn_live)) {
                                intent = new Intent(getActivity(), IotLiveActivity.class);
                                intent.putExtra("sn", sn);
                                intent.putExtra("position", 2);
                                SpManager.get().put("sn", "");
                                SpManager.get().put("key_push", 0);
                                SpManager.get().put("key_push_activity", 0);
                                SpManager.get().put("system_id", "");
                            }
                        } else if (activity == 2) {
                            mTabMainHelper.showTabIndex(1);
                            switchToFragment(1);
                        }

                        LogFileManager.get().putPushLog("点击通知 sn：" + sn + " " + (intent == null));
                        if (intent != null) {
                            // Any live activity that is already open is finished first, so only
                            // one exists. isUpdate refreshes the list when the user returns here.
                            XMActivityManager.getInstance().finishActivity(IotLiveActivity.class);
                            startActivity(intent);
                            isUpdate = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 300);
        }

        // Cleared on every resume, so a saved notification is acted on at most once.
        SpManager.get().put("sn", "");
        SpManager.get().put("key_push", 0);
        SpManager.get().put("key_push_activity", 0);
        SpManager.get().put("system_id", "");
    }

    @Override
    public void onCheckAppVersion(XMRspBase<CheckAppVersion> xmRspBase) {
        // Cleared even when the call fails, so a failed check is not repeated on later resumes.
        isCheckVersion = false;
        if (xmRspBase.isResult()) {
            CheckAppVersion payload = xmRspBase.getPayload(CheckAppVersion.class);
            // The window is shown only when the payload asks for it; it cannot be cancelled and is
            // marked with flag 1.
            if (payload != null && payload.isShow() && (payload.getWindow() != null)) {
                SystemNotifyBean bean = new SystemNotifyBean();
                CheckAppVersion.WindowDTO window = payload.getWindow();
                bean.isCanCancel = false;
                bean.icon = window.getIcon();
                bean.title = window.getTitle();
                bean.content = window.getContent();
                bean.dialog = new SystemNotifyBean.DialogBean();
                bean.dialog.confirm = window.getConfirm();
                bean.flag = 1;
                bean.required = payload.getRequired();
                mPackageDialog = new MembershipPackageDialog(getActivity()).info(bean);
                mPackageDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Three of the registered ids get an action here: the server row shows a toast, support
        // opens the help page, and iv_back toggles the drawer.
        int id = v.getId();
        if (id == R.id.layout_server) {
            ToastUtils.showToast("开发中");
        } else if (id == R.id.layout_support) {
            toService();
        } else if (id == R.id.iv_back) {
            switchLeftMenu();
        }
    }

    /**
     * Uses the help URL cached in APP.mDocUrlBean. If none is cached, it fetches the URL, caches
     * it, and calls itself again, and that second call takes the cached branch. A failed result or
     * a network error is shown through showOperatingResult.
     */
    private void toService() {
        if (APP.mDocUrlBean != null) {
            String url = APP.mDocUrlBean.getDoc_url();
            String title = getString(R.string.text_user_support);
            WebActivity.startWebActivity(getActivity(), url, title);
            return;
        }
        LoadingDialog.showDialog(getActivity());
        XMHttp.toGetProductOnlineHelpDoc(new HttpCallBack<XMRspBase<DocUrlBean>>() {
            @Override
            public void success(XMRspBase<DocUrlBean> xmRspBase) {
                LoadingDialog.dismissDialog();
                DocUrlBean docUrlBean = xmRspBase.getPayload(DocUrlBean.class);
                if (xmRspBase.isResult() && null != docUrlBean) {
                    APP.mDocUrlBean = docUrlBean;
                    toService();
                } else {
                    showOperatingResult(xmRspBase);
                }
            }

            @Override
            public void error(String message) {
                LoadingDialog.dismissDialog();
                showOperatingResult(XMRspBase.getErrorRspBase(message));
            }
        });
    }

    private XmMqttListener mXmMqttListener = new XmMqttListener() {

        // Holds the time of the last accepted doorbell message for each serial number, used for
        // the 5-second throttle.
        private Map<String, Long> mStringLongMap = new HashMap<>();

        @Override
        public void onStatusChange(int code) {
            AppLog.log("mqtt onStatusChange:" + code);
            // Status code 1101 triggers a reconnect attempt.
            if (code == 1101) {
                XmMqttManager.get().startConnect();
            }
        }

        @Override
        public void onMessageArrived(int i, boolean b, String s, JSONObject jsonObject) {
            super.onMessageArrived(i, b, s, jsonObject);
            // i is the message type. Type 0 carries a JSON notification that is parsed into
            // XmMqttResponse, and a parse that returns null ends handling.
            switch (i) {
                case 0:
                    XmMqttResponse response2 = GsonUtils.fromJson(jsonObject.toString(), XmMqttResponse.class);
                    if (response2 == null) return;
                    if (response2.isDeviceNotify()) {
                        // Updates the cached digest's online status and last status time and saves
                        // it. The list is refreshed now if the presenter is resumed, or marked for
                        // onResume otherwise. An unknown sn reloads the whole list.
                        if (response2.isOnlineStatus()) {
                            DeviceDigest deviceDigest = XmDeviceManager.get().getDeviceDigest(response2.getExpands().getSn());
                            if (deviceDigest != null) {
                                deviceDigest.setOnline_status(response2.getPayload(OnlineBean.class).getOnline_status());
                                deviceDigest.getDeviceExtend().setLast_status_time(response2.getPayload(OnlineBean.class).getLast_status_time());
                                XmDeviceManager.get().save();
                                if (mPresenter.isResume()) {
                                    EventBus.getDefault().post("bus_refresh_device_list");
                                } else {
                                    isUpdate = true;
                                }
                            } else {
                                EventBus.getDefault().post("bus_device_list_load");
                            }
                        } else if (response2.isDeviceProperty()) {
                            // Device property updates are applied 200 ms later on the UI thread.
                            mHandler.postDelayed(() -> {
                                XmDeviceManager.get().toUpdateDeviceProperty(jsonObject);
                            }, 200);
                        } else if (response2.isUpdateComplete()) {
                            if (!mPresenter.isResume()) {
                                isUpdate = true;
                            }
                            EventBus.getDefault().post("bus_device_list_load");
                        } else if (response2.isDoorbellNotify()) {
                            String icon = response2.getPayload().getUrl();
                            String sn = response2.getExpands().getSn();
                            // Example: an accepted message for sn A at 0 s is stored; one at 3 s
                            // is dropped without updating the time; one at 6 s is accepted. The
                            // time is stored before the live-screen check, so a message skipped
                            // for that reason still starts a window.
                            long cur = System.currentTimeMillis();
                            // ignore repeated doorbell notifications for the same device within 5 seconds
                            if (mStringLongMap.containsKey(sn)) {
                                if (cur - mStringLongMap.get(sn) < 5 * 1000) {
                                    return;
                                }
                            }
                            mStringLongMap.put(sn, cur);
                            if (sn == null || sn.equals(Constans.TempData.sn_live)) return;
                            if (sn == null) return;
                            if (tabFragment2 != null) {
                                tabFragment2.onDeviceListUpdate();
                            }
                            AppLog.log("mqtt-> 直播");
                            LogFileManager.get().putMqttLog("mqtt jump to LiveActivity");
                            // Opens live view for the device, and fetches the snapshot picture
                            // when the payload has a URL.
                            AppBridge.getInstance().onNotificationToLive(sn);
                            if (icon != null) {
                                mPresenter.toGetPicture(icon, sn);
                            }
                            isUpdate = true;
                        }
                    } else if (response2.isEventNotify()) {
                        // A UserShared event shows the same invitation dialog, using nick_name and
                        // share_id from the raw payload.
                        if ("UserShared".equals(response2.getNotifyId())) {
                            try {
                                JSONObject shared = jsonObject.getJSONObject("payload");
                                showShareDialog(shared.getString("nick_name"), shared.getString("share_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (response2.getCode() == XMHttpCode.http_code_100401) {
                            try {
                                String uuid = XmUserManager.get().getXmRspUserInfo().getUuid();
                                String receiveUuid = response2.getPayload(UserUUID.class).getUuid();
                                if (receiveUuid != null && receiveUuid.equals(uuid)) {
                                    AppBridge.getInstance().checkHttpResult(new XMRspBase("", XMHttpCode.http_code_100401, true));
                                    AppBridge.getInstance().onLoginOut();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mPresenter.toGetUserInfo();
                            }
                        }
                    }
                    break;
                case XmMqttMsgType.mqtt_setup_camera_switch:
                    // Dismisses the loading dialog only while resumed.
                    if (isResume()) {
                        LoadingDialog.dismissDialog();
                    }
                    break;
                case XmMqttMsgType.mqtt_setup_buzzer_switch:
                    LoadingDialog.dismissDialog();
                    // On success, alarm polling starts for the device with the value 30; otherwise
                    // a failure toast is shown.
                    if (b) {
                        XmMqttResponse response1 = GsonUtils.fromJson(jsonObject.toString(), XmMqttResponse.class);
                        AlarmsManager.getInstance().startPoll(response1.getExpands().getSn(), 30);
                    } else {
                        showToastOperate(false);
                    }
                    break;
            }
        }

        @Override
        public void onMessageSendResult(int i, int i1) {
            super.onMessageSendResult(i, i1);
            // Runs when i is non-zero and i1 is not 1. No toast is shown while a live screen or
            // this screen is on top. Otherwise the toast shows the code, for example "(3)" when i1
            // is 3.
            if (i != 0 && i1 != 1) {
                LoadingDialog.dismissDialog();
                Activity activity = XMActivityManager.getInstance().getTopActivity();
                if (activity != null) {
                    try {
                        if (activity instanceof IotLiveActivity || activity instanceof MainActivity) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String message = getString(R.string.text_request_fail) + "(" + i1 + ")";
                ToastUtils.showToast(message);
            }
        }

        @Override
        public void onConnect(boolean isConnect) {
            // Sends the activity plan 1 second after each successful connection.
            if (isConnect) {
                mNavigationView.postDelayed(() -> {
                    XmMqttManager.get().sendActivityPlan();
                }, 1000);
            }
        }

    };

    private void test() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XmMqttManager.get().removeXmMqttListener(mXmMqttListener);
        WakePollManager.get().release();
        try {
            XmMqttManager.get().removeXmMqttListener(mXmMqttListener);
            XmMqttManager.get().releaseMqtt();
            XmDeviceManager.get().gc();
            XmUserManager.get().gc();
            AccountManager.get().gc();
            BitmapNativeManager.get().gc();
            if (mPackageDialog != null) {
                mPackageDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
