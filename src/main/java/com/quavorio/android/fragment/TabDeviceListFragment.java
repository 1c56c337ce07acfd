/*
 * Shows the user's devices as a horizontal, snapping one-card-at-a-time pager with a
 * "position/total" counter. A pull-to-refresh asks the presenter for the list, the reply is stored
 * in the shared device manager, and onDeviceListUpdate rebuilds mListData from that manager and
 * hands it to the adapter. Item actions from the adapter (temporary password, buzzer, wake-up
 * reload, snooze target) go out through the presenter or the MQTT manager. Their replies return
 * through the view callbacks, which match them up using fields the request side set:
 * reloadSn/reloadPosition, mDeviceDigestTemp and mSnoozeParams.
 */
package com.quavorio.android.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaro.xm_add_dev.AddDeviceActivity;
import com.quavorio.android.R;
import com.quavorio.android._presenter.DeviceListFragmentPresenter;
import com.quavorio.android._view.DeviceListView;
import com.quavorio.android.adapter.DeviceListAdapter;
import com.quavorio.android.dialog.WebTestDialog;
import com.quavorio.android.entity.MqttOTABean;
import com.quavorio.android.entity.TempPasswordBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.bean.XmWakeBean;
import com.jalvivia.base_mvp.activity.web.WebActivity;
import com.jalvivia.base_mvp.fragment.MVPFragment;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.mode_share.XmDeviceManager;
import com.jalvivia.linaction.utils.AppFileUtil;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.GsonUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.XMHttp;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.bean.DeviceInfo;
import com.jalvivia.xmapi.bean.SnoozeParams;
import com.jalvivia.xmapi.entity.XMRspBase;
import com.jalvivia.xmapi.entity.XMRspLayout;
import com.jalvivia.xmapi.xm_bean.RspGetUserDeviceList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备列表
 */
public class TabDeviceListFragment extends MVPFragment<DeviceListFragmentPresenter> implements DeviceListView, View.OnClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;

    private RecyclerView mRecyclerView;

    private ImageView iv_add_device;

    private View mViewEmpty;

    private DeviceListAdapter mDeviceListAdapter;

    View view_status;

    private TextView mTvPageNumber;

    @Override
    protected DeviceListFragmentPresenter getPresenter() {
        // The presenter is an anonymous subclass whose getLayoutManager supplies a horizontal
        // LinearLayoutManager; together with the snap helper in initView this makes the devices
        // page sideways.
        return new DeviceListFragmentPresenter(this) {
            @Override
            public RecyclerView.LayoutManager getLayoutManager(Context context) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                return linearLayoutManager;
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    @Override
    protected void initView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        iv_add_device = view.findViewById(R.id.iv_add_device);
        mTvPageNumber = view.findViewById(R.id.tv_page_number);
        mDeviceListAdapter = new DeviceListAdapter();
        mPresenter.initSmartRefreshLayout(mRecyclerView, mSmartRefreshLayout);
        // LinearSnapHelper settles each scroll on one item, so after a fling a single device fills
        // the view and the first visible position can serve as the current page.
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Cached lazily on the first scroll-state change; the cast relies on the
            // LinearLayoutManager supplied by getPresenter.
            LinearLayoutManager manager;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (manager == null) {
                    manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                }
                // The counter updates only when scrolling stops. Positions are 0-based, so +1
                // gives the displayed page: first visible index 2 of 5 items shows "3/5".
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updatePageSize(manager.findFirstVisibleItemPosition() + 1, mListData == null ? 0 : mListData.size());
                }
            }
        });
        view_status = view.findViewById(R.id.view_status);
        ViewGroup.LayoutParams layoutParams = view_status.getLayoutParams();
        // If the status spacer has no layout params yet, new RelativeLayout params are created so
        // its height can still be set to the status bar height.
        if (layoutParams == null) layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = ScreenUtil.getStatusHeight(getActivity());
        view_status.setLayoutParams(layoutParams);
        // Routed to onClick below, so the header add button goes through its click throttle.
        iv_add_device.setOnClickListener(this::onClick);
    }

    /**
     * 更新页数
     */
    private void updatePageSize(int position, int size) {
        AppLog.log("updatePageSize:" + position + " " + size);
        // Zero or one item hides the counter because there is nothing to page through; e.g. size 1
        // gives GONE, while position 2 of size 3 shows "2/3".
        if (size <= 1) {
            mTvPageNumber.setVisibility(View.GONE);
            return;
        }
        mTvPageNumber.setVisibility(View.VISIBLE);
        mTvPageNumber.setText(position + "/" + size);
    }

    @Override
    public boolean isEnableLoadMore() {
        // Load-more is off, so only pull-to-refresh triggers a fetch, and onLoadMore is left
        // empty.
        return false;
    }

    @Override
    protected boolean isNetWorkChange() {
        return true;
    }

    @Override
    public void initData() {
        // First draws whatever the device manager already holds. A presenter auto-refresh is then
        // posted on the RecyclerView to run 500 ms later on the UI thread.
        onDeviceListUpdate();
        mRecyclerView.postDelayed(() -> mPresenter.autoRefresh(), 500);
        mDeviceListAdapter.replaceData(mListData);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onGetDeviceList(XMRspBase<RspGetUserDeviceList> response) {
        // The refresh indicator is stopped whatever the outcome. On success the payload goes into
        // the device manager; the visible list is rebuilt in onDeviceListUpdate, not here.
        mPresenter.setRefreshLoadComplete(false);
        if (response.isResult()) {
            XmDeviceManager.get().setDeviceList(response.getPayload(RspGetUserDeviceList.class));
        }
    }

    @Override
    public void onGetOneTimePassword(XMRspBase<TempPasswordBean> response) {
        // The loading dialog opened by toGetOneTimePassword is closed on both outcomes. On success
        // the adapter's password dialog is closed before the copy dialog opens, so the two never
        // stack.
        LoadingDialog.dismissDialog();
        if (response.isResult()) {
            mDeviceListAdapter.closeTemporaryPasswordDialog();
            TempPasswordBean tempPasswordBean = response.getPayload(TempPasswordBean.class);
            showTempPasswordDialog(tempPasswordBean.getPwd());
        } else {
            mPresenter.showError(response);
        }
    }

    private void showTempPasswordDialog(String pwd) {
        // Shows the password with Copy and Cancel. Copy dismisses the dialog, puts pwd on the
        // clipboard with an empty label and shows a toast.
        BaseDialog baseDialog = new BaseDialog(getActivity()) {
            @Override
            protected void initView() {
                super.initView();
                TextView textView = findViewById(R.id.tv_password);
                TextView tv_copy = findViewById(R.id.tv_copy);
                textView.setText(pwd);
                tv_copy.setOnClickListener(v -> {
                    dismiss();
                    AppFileUtil.copyStringClipboard(TabDeviceListFragment.this.getActivity(), "", pwd);
                    ToastUtils.showToast(R.string.text_copied);
                });
                findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
            }

            @Override
            protected int getLayoutID() {
                return R.layout.dialog_temporary_password_copy;
            }
        };
        // The default params are fetched, given a rounded white background and set back before
        // show(), so the style applies from the first display.
        BaseDialog.DialogParams defaultParams = baseDialog.getDefaultParams();
        defaultParams.bgResId = R.drawable.bg_white_r10;
        baseDialog.setParams(defaultParams);
        baseDialog.show();
    }

    /**
     * Holds the filtered, layout-ordered devices shown by the adapter. The same instance is
     * cleared and refilled in place, and positions reported by the adapter listener index into it.
     */
    List<DeviceDigest> mListData = new ArrayList<>();

    @Override
    public void onDeviceListUpdate() {
        AppLog.log("设备列表刷新了:" + XMHttp.getToken());
        // Rebuilt in two passes. First, digests with device type 1 and share level 3 are dropped.
        // Then the layout list is walked in order, adding the first remaining digest whose serial
        // matches each entry. Order therefore follows the layout list, and digests with no layout
        // entry are left out: layouts [B, A] with digests [A, B, C] gives [B, A].
        mListData.clear();
        List<DeviceDigest> digestList = new ArrayList<>();
        for (DeviceDigest deviceDigest : XmDeviceManager.get().getDigestList()) {
            // For type-1 digests getDevice_user() is read without a null check, so such digests
            // must carry a device user.
            if (deviceDigest.getDevice_type() == 1 && deviceDigest.getDevice_user().getShare_level() == 3) {
                continue;
            }
            digestList.add(deviceDigest);
        }
        for (XMRspLayout xmRspLayout : XmDeviceManager.get().getLayoutList()) {
            AppLog.log("layout: " + xmRspLayout.getSn());
            for (DeviceDigest deviceDigest : digestList) {
                // The break keeps one digest per layout entry. A serial repeated in the layout
                // list adds the same digest again, and getSn() must be non-null.
                if (xmRspLayout.getSn().equals(deviceDigest.getDevice_sn())) {
                    mListData.add(deviceDigest);
                    break;
                }
            }
        }
        AppLog.log("设备列表刷新了2");
        // The empty view is set before the data, so with zero matched devices the adapter shows
        // the add-device placeholder.
        mDeviceListAdapter.setEmptyView(getEmptyViewDeviceList());
        mDeviceListAdapter.replaceData(mListData);
        mDeviceListAdapter.setOnWidgetListener(mOnWidgetListener);
        // Scrolls back to the start and sets the counter to 1/size to match, since old positions
        // may point at different devices after the rebuild.
        mRecyclerView.scrollToPosition(0);
        updatePageSize(1, mListData.size());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1000 triggers the message-count fetch; the request code is not checked.
        if (resultCode == 1000) {
            mPresenter.toGetMessageNumber();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click is dropped whenever DateUtils.isInterceptor() returns true.
        if (DateUtils.isInterceptor()) return;
        int id = v.getId();
        if (id == R.id.iv_add_device) {
            // Opened with ACTIVITY_CODE (1100); its result arrives in onActivityResult, which
            // looks only at the result code.
            startActivityForResult(new Intent(getActivity(), AddDeviceActivity.class), ACTIVITY_CODE);
        } else if (id == R.id.iv_message) {
            // The dialog is built once and reused. Its listener opens a WebActivity titled with
            // the dialog's name text, dismisses the dialog and hides the keyboard.
            if (mWebTestDialog == null) {
                mWebTestDialog = new WebTestDialog(getActivity());
                mWebTestDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
                    @Override
                    public void onIndex(int i) {
                        WebActivity.startWebActivity(getContext(), mWebTestDialog.getName(), "");
                        mWebTestDialog.dismiss();
                        SoftHideKeyBoardUtil.hideInput(mRecyclerView);
                    }
                });
            }
            // Takes the first camera digest, so at least one camera must exist. The token, serial
            // and product id are joined into a URL, which is shown as the dialog's nickname text.
            final DeviceDigest deviceDigest = (DeviceDigest) XmDeviceManager.get().getCameraDigestList().get(0);
            String token = XMHttp.getToken();
            String sn = deviceDigest.getDevice_sn();
            String productId = deviceDigest.getProductId();
            String WEB_url = "http://192.168.50.169:8082/#/?token=" + token + "&sn=" + sn + "&product=" + productId;
            mWebTestDialog.setNickName(WEB_url);
            mWebTestDialog.show();
        }
    }

    private final int ACTIVITY_CODE = 1100;

    @Override
    public void onRefresh() {
        // Pull-to-refresh requests the list from the presenter; the reply arrives in
        // onGetDeviceList.
        mPresenter.toGetDeviceList();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return mDeviceListAdapter;
    }

    /**
     * Receives item actions from the adapter; any position it passes indexes mListData.
     */
    private DeviceListAdapter.OnWidgetListener mOnWidgetListener = new DeviceListAdapter.OnWidgetListener() {

        // Slides the view in from, or out to, its own width on the right over 300 ms. fillAfter is
        // false, so the view returns to its laid-out position when the animation ends.
        private void showAnimation(boolean show, View view) {
            TranslateAnimation animation;
            if (show) {
                animation = new TranslateAnimation(view.getWidth(), 0.0F, 0.0F, 0.0F);
            } else {
                animation = new TranslateAnimation(0.0F, view.getWidth(), 0.0F, 0.0F);
            }
            animation.setFillAfter(false);
            animation.setDuration(300L);
            view.setAnimation(animation);
        }

        @Override
        public void toGetOneTimePassword(DeviceDigest deviceDigest, String p2p_password) {
            // Sends the device's stored P2P password from its extend/platform data, together with
            // the p2p_password argument, the literal "1" and the serial. The loading dialog is
            // closed in onGetOneTimePassword.
            String password = deviceDigest.getDeviceExtend().getPlatform().getP2p_password();
            LoadingDialog.showDialog(getActivity());
            mPresenter.toGetOneTimePassword(password, p2p_password, "1", deviceDigest.getDevice_sn());
        }

        /**
         * 蜂鸣器开关
         */
        @Override
        public void toBuzzerSwitch(String deviceSn, int position, boolean isOpen) {
            LoadingDialog.showDialog(getActivity());
            // Clearing the pending reload makes onWakeUp ignore any later wake-up reply for an
            // earlier reload request.
            reloadPosition = -1;
            DeviceDigest deviceDigest = mListData.get(position);
            // Off sends the arguments (0, 0, 1) and on sends (1, 10, 1), each with the device's
            // expands.
            if (!isOpen) {
                XmMqttManager.get().sendBuzzerSwitch(getExpands(deviceDigest), 0, 0, 1);
            } else {
                XmMqttManager.get().sendBuzzerSwitch(getExpands(deviceDigest), 1, 10, 1);
            }
        }

        // Serial and product id are filled first, then the wake key. If the extend/platform chain
        // throws, the trace is printed and the partly filled object is still returned, possibly
        // without a wake key.
        protected XmExpands getExpands(DeviceDigest deviceDigest) {
            XmExpands xmExpands = new XmExpands();
            try {
                xmExpands.setSn(deviceDigest.getDevice_sn());
                xmExpands.setProductId(deviceDigest.getProductId());
                String wake_key = deviceDigest.getDeviceExtend().getPlatform().getWake_key();
                xmExpands.setWakeKey(wake_key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return xmExpands;
        }

        /**
         * 设置勿扰
         */
        @Override
        public void toSetupSnooze(DeviceDigest deviceDigest) {
            // A null digest is ignored and the previous target kept. Otherwise this only records
            // the target, which setupSnooze and onSnoozeDeviceNotify read later.
            if (deviceDigest == null) return;
            mDeviceDigestTemp = deviceDigest;
            mDeviceInfo = deviceDigest.getDevice_info();
        }

        /**
         * 重新拉取设备信息
         */
        @Override
        public void toReloadDeviceInfo(String deviceSn, int position) {
            // A null or empty serial does nothing. Serial and position are stored before waking
            // the device so onWakeUp can check that the reply still matches the same row.
            if (TextUtils.isEmpty(deviceSn)) return;
            LoadingDialog.showDialog(getActivity());
            reloadSn = deviceSn;
            reloadPosition = position;
            try {
                DeviceDigest deviceDigest = mListData.get(reloadPosition);
                XmWakeBean xmWakeBean = new XmWakeBean();
                xmWakeBean.setP2P_flag(1);
                xmWakeBean.setMode(1);
                xmWakeBean.setSn(deviceDigest.getDevice_sn());
                xmWakeBean.setProductId(deviceDigest.getProductId());
                String wake_key = deviceDigest.getDeviceExtend().getPlatform().getWake_key();
                xmWakeBean.setWakeKey(wake_key);
                XmMqttManager.get().wakeupMode(xmWakeBean);
            } catch (Exception e) {
                // Any failure, such as a position outside mListData or missing platform data,
                // closes the dialog and clears the pending state so replies are ignored.
                e.printStackTrace();
                LoadingDialog.dismissDialog();
                reloadPosition = -1;
                reloadSn = null;
            }
        }
    };

    private View getEmptyViewDeviceList() {
        // Inflated once and cached. Its own add button opens the same activity as the header
        // button but skips onClick's throttle.
        if (mViewEmpty == null) {
            mViewEmpty = View.inflate(getActivity(), R.layout.view_device_list_empty, null);
            mViewEmpty.findViewById(R.id.iv_add_device).setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), AddDeviceActivity.class), ACTIVITY_CODE));
        }
        return mViewEmpty;
    }

    int snooze_item;

    @Override
    public void onSnoozeDeviceNotify(XMRspBase xmRspBase) {
        LoadingDialog.dismissDialog();
        // The snooze dialog is dismissed and dropped on every reply.
        if (mSnoozeDialog != null) {
            mSnoozeDialog.dismiss();
            mSnoozeDialog = null;
        }
        // The local copy is updated only on success with a target that has device info and a
        // custom block. A missing SnoozeParams is created, start/end/state are copied from
        // mSnoozeParams and the manager saves. A successful reply without a target or without
        // device info also reaches the else branch and shows the reply message.
        if (xmRspBase.isResult() && mDeviceDigestTemp != null && mDeviceDigestTemp.getDevice_info() != null) {
            if (mDeviceDigestTemp.getDevice_user() != null && mDeviceDigestTemp.getDevice_user().getCustom() != null) {
                SnoozeParams snooze = mDeviceDigestTemp.getDevice_user().getCustom().getSnooze();
                if (snooze == null) {
                    snooze = new SnoozeParams();
                    mDeviceDigestTemp.getDevice_user().getCustom().setSnooze(snooze);
                }
                snooze.setSnooze_start(mSnoozeParams.getSnooze_start());
                snooze.setSnooze_end(mSnoozeParams.getSnooze_end());
                snooze.setSnooze_state(mSnoozeParams.getSnooze_state());
                AppLog.log("startTime:" + mSnoozeParams.getSnooze_start() + "  endTime:" + mSnoozeParams.getSnooze_end());
                XmDeviceManager.get().save();
            }
        } else {
            ToastUtils.showToast(xmRspBase.getMsg());
        }
        // Tries to redraw only the row with the target's serial. With no target, or when
        // notifyForSn returns false, the whole list is redrawn.
        if (mDeviceDigestTemp == null || !mDeviceListAdapter.notifyForSn(mDeviceDigestTemp.getDevice_sn())) {
            mDeviceListAdapter.notifyDataSetChanged();
        }
        // The target is cleared so a later reply cannot apply to a stale device.
        mDeviceDigestTemp = null;
    }


    WebTestDialog mWebTestDialog;
    Dialog mSnoozeDialog;
    DeviceInfo mDeviceInfo;

    private String reloadSn;
    /**
     * -1 means no reload is pending; toBuzzerSwitch and failed or finished reloads reset it.
     */
    private int reloadPosition = -1;

    @Override
    public void onWakeUp(boolean isOffline, boolean isOnline, JSONObject payload) {
        // Replies with no pending reload return at once, leaving any loading dialog untouched.
        if (reloadPosition == -1) return;
        LoadingDialog.dismissDialog();
        MqttOTABean mqttOTABean = null;
        if (payload != null) mqttOTABean = GsonUtils.fromJson(payload.toString(), MqttOTABean.class);
        // A null payload or failed parse returns before the pending state is cleared, so the
        // reload stays pending for the next reply.
        if (mqttOTABean == null) return;
        int status = mqttOTABean.getPayload().getStatus();
        // Only status 1, with the position still inside mListData and the same serial at that row,
        // sets online status 1, saves and redraws that row. The serial check covers rebuilds that
        // moved rows. Every other status just clears the pending state.
        if (status == 1 && reloadPosition < mListData.size()) {
            DeviceDigest deviceDigest = mListData.get(reloadPosition);
            String device_sn = deviceDigest.getDevice_sn();
            if (device_sn.equals(reloadSn)) {
                deviceDigest.setOnline_status(1);
                XmDeviceManager.get().save();
                mDeviceListAdapter.notifyItemChanged(reloadPosition);
            }
        }
        reloadPosition = -1;
        reloadSn = null;
    }

    /**
     * 摄像机开关
     *
     * @param isDoorbell 开关状态
     * @param sn         摄像机序列号
     */
    @Override
    public void onCameraSwitch(boolean isDoorbell, String sn) {
        // The null check covers callbacks that arrive before the adapter is created.
        if (mDeviceListAdapter != null)
            mDeviceListAdapter.toDismissDialog(isDoorbell, sn);
    }

    /**
     * Maps a menu index to a snooze length: 0 is 45 min, 1 is 2 h, 2 is 5 h, 3 is 8 h and 4 is 10
     * h. Any other index turns snooze off, with state 0 and start/end 0. For example, index 1 at
     * now = 1,000,000 ms gives end = 1,000,000 + 7,200,000 = 8,200,000.
     */
    private void setupSnooze(int itemIndex) {
        LoadingDialog.showDialog(getActivity());
        if (mSnoozeParams == null) mSnoozeParams = new SnoozeParams();
        final long currentTimeMillis = System.currentTimeMillis();
        long endTime;
        mSnoozeParams.setSnooze_state(1);
        if (itemIndex == 0) {
            endTime = currentTimeMillis + 45 * 60 * 1000L;
        } else if (itemIndex == 1) {
            endTime = currentTimeMillis + 2 * 60 * 60 * 1000L;
        } else if (itemIndex == 2) {
            endTime = currentTimeMillis + 5 * 60 * 60 * 1000L;
        } else if (itemIndex == 3) {
            endTime = currentTimeMillis + 8 * 60 * 60 * 1000L;
        } else if (itemIndex == 4) {
            endTime = currentTimeMillis + 10 * 60 * 60 * 1000L;
        } else {
            endTime = currentTimeMillis;
            mSnoozeParams.setSnooze_state(0);
            mSnoozeParams.setSnooze_end(0L);
            mSnoozeParams.setSnooze_start(0L);
        }
        AppLog.log(" ttttttt :" + (endTime - currentTimeMillis));
        // Start and end are set only when snooze is on, so the off path keeps its zeros.
        if (mSnoozeParams.getSnooze_state() == 1) {
            mSnoozeParams.setSnooze_end(endTime);
            mSnoozeParams.setSnooze_start(currentTimeMillis);
        }
        // Needs mDeviceDigestTemp from toSetupSnooze. The reply arrives in onSnoozeDeviceNotify,
        // which copies the same mSnoozeParams into the device's stored settings.
        mPresenter.toUpdateUserDeviceCustom(mDeviceDigestTemp.getDevice_sn(), mDeviceDigestTemp.getProductId(), mSnoozeParams);
    }

    /**
     * Created lazily in setupSnooze and reused across calls, so each request overwrites the
     * previous values.
     */
    private SnoozeParams mSnoozeParams;
    DeviceDigest mDeviceDigestTemp;

}
