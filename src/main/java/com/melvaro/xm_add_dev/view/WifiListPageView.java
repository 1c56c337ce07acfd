/*
 * Asks the BLE-connected device to scan for Wi-Fi networks and lists the networks it reports. On
 * the first show it starts the device service and, after 200 ms, calls isHide(). When
 * notifications succeed, mRunnable runs. mRunnable sends a scan request through XMBleManager, and
 * each write result schedules mRunnableRetry 2 s later, which schedules mRunnable again 500 ms
 * after that until a scan result sets isScanning. The shared counter count limits these passes,
 * and onShow resets it to 5. Each scan result is added to mListWifi and shown in the adapter.
 * Tapping a network, or entering one by hand, passes the SSID to the activity's edit dialog.
 */
package com.melvaro.xm_add_dev.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaro.xm_add_dev.BleParams;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.bean.XmLogBean;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xm.ble.XMBleManager;
import com.xm.ble.bean.BleData;
import com.xm.ble.callback.XMWriteCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;
import com.xm.xm_log_lib.LogFileManager;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.CameraUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.widget.SongLyricTextView;

import java.util.ArrayList;
import java.util.List;

public class WifiListPageView extends BasePageView implements View.OnClickListener {

	private RecyclerView mRecyclerView;
	private ImageView mIvLoading;
	private SmartRefreshLayout mSmartRefreshLayout;
	private MyAdapter mAdapter;

	private BleDevice mBleDevice;
	/**
	 * Collects every payload the device reports. It is cleared on refresh and on each later show.
	 */
	private List<BleData.Payload> mListWifi = new ArrayList<>();
	private SongLyricTextView mLyricView;

	public WifiListPageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
		super(context, pageViewListener, pageEnum);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_wifi_connect;
	}

	@Override
	protected void initView() {
		mRecyclerView = findViewById(R.id.recycler_view);
		mIvLoading = findViewById(R.id.iv_loading);
		mLyricView = findViewById(R.id.lyric_view);
		mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);

		findViewById(R.id.bt_manually_enter).setOnClickListener(this::onClick);
		findViewById(R.id.tv_not_find).setOnClickListener(this::onClick);

		MaterialHeader headerView = new MaterialHeader(mPageViewListener.getActivity());
		headerView.setColorSchemeResources(R.color.color_theme);
		mSmartRefreshLayout.setRefreshHeader(headerView);
		mSmartRefreshLayout.setRefreshFooter(new ClassicsFooter(mPageViewListener.getActivity()));
		// Pull-to-refresh empties the list, stops the spinner and schedules a new scan pass 500 ms
		// later. It does not reset count, so the pass sends a request only while count is still at
		// most 10 before it runs.
		mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				mListWifi.clear();
				mAdapter.replaceData(mListWifi);

				if (mRotateAnimation != null) {
					mRotateAnimation.cancel();
				}

				mPageViewListener.getHandler().postDelayed(mRunnable, 500);
				AppLog.log("----------->>>1");
			}
		});
		mSmartRefreshLayout.setEnableLoadMore(false);
	}

	private String ssid;

	@Override
	public void onRequestPermission(boolean havePermission) {
		if (!havePermission)
			return;

		// Runs after the activity's permission request. The connected SSID is read only when
		// permission was granted.
		ssid = getSSID();
	}

	public void onShow() {
		super.onShow();

		if (mPageViewListener != null)
			mPageViewListener.getActivity().setTitleBarTransparentColor();

		// The permission result comes back through onRequestPermission, which fills ssid.
		mPageViewListener.getActivity().requestPermission();
		// The adapter is created on the first show. Later shows reuse it and empty the list.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(R.layout.item_wifi);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			mRecyclerView.setAdapter(mAdapter);
		} else {
			mListWifi.clear();
			mAdapter.notifyDataSetChanged();
		}

		AppLog.log(" mBleDevice==null :" + (mBleDevice == null));

		// Starts the counter at 5, so the first mRunnable pass raises it to 6 and goes straight to
		// a scan request.
		count = 5;

		// isFirst limits the service start and notification setup to the first show. Later shows
		// rely on the refresh and retry runnables.
		if (isFirst) {
			XMBleManager.getInstance().startService(mBleDevice, 2);
			registerNotify();
		}

		isShow = true;
		isFirst = false;
		isScanning = false;
	}

	public void onHide() {
		super.onHide();
		isShow = false;
		// Drops pending passes and retries so no scan requests are sent while the page is hidden.
		mPageViewListener.getHandler().removeCallbacks(mRunnable);
		mPageViewListener.getHandler().removeCallbacks(mRunnableRetry);
		stopAnimation();
	}

	@Override
	public void initData() {

	}

	public void setBleDevice(BleDevice bleDevice) {
		this.mBleDevice = bleDevice;
	}

	private boolean isShow;

	private void toRetry() {

		// Reposts the pass 1 s later. While count is below 5, each pass waits about a second, so
		// from 0 the passes at 1 to 4 retry and the one at 5 scans.
		mPageViewListener.getHandler().postDelayed(mRunnable, 1000);
		AppLog.log("----------->>>2");
	}

	boolean isFirst = true;
	int count = 0;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_manually_enter) {     //手动输入wifi
			showConnectPassword(null);
		} else if (v.getId() == R.id.tv_not_find) {
			showDialog();
		}
	}

	@Override
	public void onResume() {
		initData();
	}

	@Override
	public void onNotifySuccess() {
		// Notifications are ready, so the first scan pass starts 100 ms later.
		mPageViewListener.getHandler().postDelayed(mRunnable, 100);
		AppLog.log("----------->>>4");
	}

	@Override
	public void onNotifyFailure() {
		Log.e("tag", "onNotifyFailure:");

	}

	@Override
	public void onWifiScanning() {
		super.onWifiScanning();
		// The device has reported that it is scanning, so pending passes and retries are cancelled
		// and no more scan commands are sent.
		mPageViewListener.getHandler().removeCallbacks(mRunnable);
		mPageViewListener.getHandler().removeCallbacks(mRunnableRetry);
		putLogMqtt(XmLogBean.getXmLogBean(0, "扫描WiFi：设备已回复", XmLogBean.log_step_ble_device_report, ""));
		AppLog.log("onWifiScanning");
	}

	private XMWriteCallback mXMWriteCallback;

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// The write callback is created once and reused. Success and failure both schedule
			// mRunnableRetry after 2 s, which keeps the loop going until results arrive.
			if (mXMWriteCallback == null) {
				mXMWriteCallback = new XMWriteCallback() {
					@Override
					public void onWriteSuccess(int current, int total) {
						AppLog.log("onWriteSuccess(" + current + "," + total + ")");
						mPageViewListener.getHandler().postDelayed(mRunnableRetry, 2000);
					}

					@Override
					public void onWriteFailure(BleException exception) {
						mPageViewListener.getHandler().postDelayed(mRunnableRetry, 2000);
					}
				};
			}

			// count is raised before the limit check. Starting from 5, passes with counts 6
			// through 11 each send a scan request, and the pass at 12 stops, so at most six
			// requests go out per show.
			count++;

			AppLog.log("count-->" + count);
			if (count > 11) {
				return;
			}

			if (count < 5) {

				// On the first and third pass, when a device is connected, the same line is
				// written to MQTT and the BLE log file.
				if (count == 1 || count == 3) {
					if (XMBleManager.getInstance().getCurrentDevice() != null) {
						putLogMqtt(XmLogBean.getXmLogBean(0, "探索蓝牙是否要加密；下发CMD：6", XmLogBean.log_step_ble_deviceStatus, ""));
						LogFileManager.get().putBleLog("探索蓝牙是否要加密；下发CMD：6");
					}
				}

				mPageViewListener.getHandler().post(() -> toRetry());
			} else {
				// Every scan pass restarts the spinner and lyric line with a new RotateAnimation,
				// which replaces mRotateAnimation.
				startAnimation();
				XMBleManager.getInstance().scanWifiList(mXMWriteCallback);

				if (XMBleManager.getInstance().getCurrentDevice() != null) {
					putLogMqtt(XmLogBean.getXmLogBean(0, "请求设备扫描WiFi；下发CMD：3", XmLogBean.log_step_ble_deviceStatus, ""));
					LogFileManager.get().putBleLog("请求设备扫描WiFi；下发CMD：3");
				}
			}
		}
	};

	Runnable mRunnableRetry = new Runnable() {
		@Override
		public void run() {
			// isScanning is set by the first scan result, and once set the retry chain ends here.
			// onShow clears it.
			if (!isScanning) {
				mPageViewListener.getHandler().postDelayed(mRunnable, 500);
				AppLog.log("----------->>>3");
			}
		}
	};

	Runnable mRunnableComplete = new Runnable() {
		@Override
		public void run() {
			// Runs 5 s after the last result. It stops the refresh indicator and animations and
			// hides the loader.
			stopAnimation();
			mLyricView.stopPlay();
			mIvLoading.clearAnimation();
			mIvLoading.setVisibility(View.GONE);
		}
	};

	boolean isScanning;
	RotateAnimation mRotateAnimation;

	private void startAnimation() {
		mIvLoading.setVisibility(View.VISIBLE);
		// A full counter-clockwise turn around the image centre every 2 s, repeated forever at a
		// constant speed until cancelled.
		RotateAnimation rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setDuration(2000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setStartOffset(0);
		mRotateAnimation = rotateAnimation;
		mIvLoading.startAnimation(rotateAnimation);
		mLyricView.startPlayLine(3000);
	}

	private void stopAnimation() {
		// Each member is null-checked, so this can run from onHide even before initView has set
		// everything.
		if (mSmartRefreshLayout != null)
			mSmartRefreshLayout.finishRefresh();
		if (mRotateAnimation != null)
			mRotateAnimation.cancel();
		if (mLyricView != null)
			mLyricView.stopPlay();
	}

	@Override
	public void onBleWifiScanResult(BleData response) {
		// Set before the payload checks, so even an empty reply stops the retry loop.
		isScanning = true;

		if (response.getPayload() == null)
			return;

		if (TextUtils.isEmpty(response.getPayload().getSsid()))
			return;

		String ssid0 = response.getPayload().getSsid();
		AppLog.log("tttttt:" + ssid + " " + ssid0);

		// Results are collected while the page is hidden too. Only the UI update and the
		// completion timer are skipped.
		mListWifi.add(response.getPayload());

		if (!isShow)
			return;

		// Each new result pushes the completion timer back 5 s, so the loader hides 5 s after the
		// last result arrives.
		mIvLoading.removeCallbacks(mRunnableComplete);
		mIvLoading.postDelayed(mRunnableComplete, 5 * 1000);

		// The adapter refresh is posted to the page handler instead of being run inside the BLE
		// callback.
		mPageViewListener.getHandler().post(() -> {
			mAdapter.replaceData(mListWifi);
		});
	}

	private void registerNotify() {


		mPageViewListener.getHandler().postDelayed(() -> {

			isHide();

		}, 200);
	}

	@Override
	public String getSSID() {
		String ssid = null;
		try {
			ssid = readSsid(mPageViewListener.getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns "" for a failed read, a null SSID or the placeholder "<unknown ssid>", so
		// callers always get a non-null string.
		if (ssid == null || ssid.equals("<unknown ssid>"))
			return "";
		return ssid;
	}

	//获取连接的wifi SSID
	private String readSsid(Activity activity) {
		WifiManager mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// Got the current network SSID
		String ssid = wifiInfo.getSSID();
		// Current Connected wifi network's netId
		int netId = wifiInfo.getNetworkId();
		// When a saved configuration has the connection's networkId, its SSID replaces the one
		// from WifiInfo.
		List<WifiConfiguration> configuredNetworks = mWifiManager.getConfiguredNetworks();
		// SSID of WiFi hotspot you got connected
		if (configuredNetworks != null)
			for (WifiConfiguration configuredNetwork : configuredNetworks) {
				// Got the same network
				if (configuredNetwork.networkId == netId) {
					ssid = configuredNetwork.SSID;
				}
			}
		// The SSID comes back in double quotes, which are stripped here, so "\"Home\"" becomes
		// "Home".
		return ssid.replace("\"", "");
	}

	private class MyAdapter extends BaseQuickAdapter<BleData.Payload, BaseViewHolder> {
		public MyAdapter(int layoutResId) {
			super(layoutResId);
		}

		@Override
		protected void convert(BaseViewHolder helper, BleData.Payload scanResult) {
			helper.setText(R.id.tv_wifi_name, scanResult.getSsid());
			ImageView ivLock = helper.getView(R.id.iv_lock);
			int auth = scanResult.getAuth();
			// An auth value of 0 hides the lock icon, and any other value shows it.
			ivLock.setVisibility(auth == 0 ? View.GONE : View.VISIBLE);

			View view = helper.getView(R.id.view_line);
			view.setVisibility(helper.getPosition() == 0 ? View.GONE : View.VISIBLE);

			helper.getConvertView().setOnClickListener(v -> {
				showConnectPassword(scanResult.getSsid());

				// The tapped network's RSSI goes into BleParams.sign_wifi, which the input page
				// saves with the record when it is not 0.
				BleParams.sign_wifi = scanResult.getRssi();
			});

			ImageView iv_wifi_sign = helper.getView(R.id.iv_wifi_sign);
			// The signal icon is picked from the RSSI by CameraUtils.getWifiSignalIcon.
			iv_wifi_sign.setImageResource(CameraUtils.getWifiSignalIcon(scanResult.getRssi(), false));
		}
	}

	private void showConnectPassword(String ssid) {
		String title, hint;
		// A null or empty SSID means manual entry: the dialog asks for the network name. Otherwise
		// the title names the SSID and only the password is asked for.
		boolean isNewWifi = TextUtils.isEmpty(ssid);
		if (isNewWifi) {
			title = getContext().getString(R.string.text_input_network_information);
			hint = getContext().getString(R.string.text_input_wifi);
		} else {
			title = String.format(getContext().getString(R.string.text_wifi_password_tips), ssid);
			hint = getContext().getString(R.string.text_input_password);
		}
		// The edit dialog belongs to the activity. isNewWifi and the SSID are passed on so it
		// knows which case it is handling.
		mPageViewListener.getActivity().showEdit("", title, hint, isNewWifi, ssid);

		if (XMBleManager.getInstance().getCurrentDevice() != null) {
			putLogMqtt(XmLogBean.getXmLogBean(0, "选择WiFi：" + (isNewWifi ? "WiFi名字" : "选择" + ssid), XmLogBean.log_step_ble_deviceStatus, ""));
		}
	}

	private void showDialog() {

		Dialog dialog = new Dialog(getContext());
		dialog.setContentView(R.layout.dialog_wifi_not_find);
		dialog.getWindow().setBackgroundDrawable(null);
		// Full screen width at the bottom edge, with no background drawable, so the layout draws
		// its own panel.
		dialog.getWindow().getAttributes().width = ScreenUtil.getScreenWidth(getContext());
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();

		TextView tv_title = dialog.findViewById(R.id.tv_title);
		TextView tv_context = dialog.findViewById(R.id.tv_context);
		View bt_ok = dialog.findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(v -> dialog.dismiss());

		tv_title.setText(R.string.text_can_not_find_wifi);
		tv_context.setText(R.string.text_can_not_find_wifi_tips);
	}
}
