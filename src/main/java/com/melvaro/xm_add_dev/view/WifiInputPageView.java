/*
 * Shows the Wi-Fi name and password that will be sent to the device, and lets the user pick a
 * saved network, edit the fields and confirm. The fields are kept in the static BleParams fields:
 * onShow copies them into the inputs, and tapping a saved record or Connect writes them back.
 * Connect checks the password length, opens a confirmation dialog and, once confirmed, moves to
 * the next page. When the remember switch is on, it also stores the network through
 * WifiRecordManager. The remember switch is saved in SpManager under "wifi_record_type" and read
 * again on every onShow.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaro.xm_add_dev.BleParams;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.bean.WifiBean;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.melvaro.xm_add_dev.utils.WifiRecordManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvivia.linaction.dialog.ConfirmCancelDialog;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.DotPasswordTransformationMethod;
import com.jalvivia.linaction.utils.SpManager;
import com.jalvivia.linaction.utils.ToastUtils;

public class WifiInputPageView extends BasePageView implements View.OnClickListener {

	private EditText mEtWifi;
	private EditText mEtPassword;
	private ImageView mTvPwdClear, mIvPwdSee;
	private TextView mTvConnect, mTvChangeNet;
	private LinearLayout mLayoutToken;
	private EditText mEtToken;
	private ImageView mIvWifiRecord;
	private RecyclerView mRecyclerView;
	/**
	 * Remember switch: 1 saves the network after confirmation and 0 does not. Its value is saved
	 * to SpManager and reloaded with a default of 1.
	 */
	private int wifi_password = 1;

	public WifiInputPageView(Context context, PageViewListener pageViewListener, PageEnum pageEnum) {
		super(context, pageViewListener, pageEnum);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_wifi_iniput;
	}

	@Override
	protected void initView() {
		mEtWifi = findViewById(R.id.et_wifi);
		mEtPassword = findViewById(R.id.et_password);
		mTvPwdClear = findViewById(R.id.tv_pwd_clear);
		mIvPwdSee = findViewById(R.id.iv_pwd_see);
		mTvConnect = findViewById(R.id.tv_connect);
		mTvChangeNet = findViewById(R.id.tv_change_net);
		mLayoutToken = findViewById(R.id.layout_token);
		mEtToken = findViewById(R.id.et_token);

		mRecyclerView = findViewById(R.id.recycler_view);
		mIvWifiRecord = findViewById(R.id.iv_wifi_record);
		mIvWifiRecord.setOnClickListener(this::onClick);
		mTvChangeNet.setOnClickListener(this::onClick);
		mTvPwdClear.setOnClickListener(this::onClick);
		mIvPwdSee.setOnClickListener(this::onClick);
		mTvConnect.setOnClickListener(this::onClick);
		// Runs the toggle once at start so the eye icon matches the field's transformation method;
		// which state results depends on the transformation the layout gave the field.
		changeSee();
	}

	@Override
	protected void initData() {
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		MyAdapter myAdapter = new MyAdapter(R.layout.item_wifi);
		mRecyclerView.setAdapter(myAdapter);

		// Fills the list with the saved networks held by WifiRecordManager.
		myAdapter.replaceData(WifiRecordManager.get().getWifiList());
	}

	private class MyAdapter extends BaseQuickAdapter<WifiBean, BaseViewHolder> {
		public MyAdapter(int layoutResId) {
			super(layoutResId);
		}

		@Override
		protected void convert(BaseViewHolder helper, WifiBean wifiBean) {
			helper.setText(R.id.tv_wifi_name, wifiBean.getWifi_ssid());
			ImageView ivLock = helper.getView(R.id.iv_lock);
			// The lock icon is shown for every saved record, whatever its content.
			ivLock.setVisibility(View.VISIBLE);

			View view = helper.getView(R.id.view_line);
			// Hides the divider on the first row so dividers appear only between rows.
			view.setVisibility(helper.getPosition() == 0 ? View.GONE : View.VISIBLE);

			helper.getConvertView().setOnClickListener(v -> {

				// Copies the record into the shared BleParams fields, then runs onShow so the
				// inputs reload from them.
				BleParams.sign_wifi = wifiBean.getWifi_sign();
				BleParams.text_wifi = wifiBean.getWifi_ssid();
				BleParams.text_pwd = wifiBean.getWifi_pwd();

				onShow();
			});

			ImageView iv_wifi_sign = helper.getView(R.id.iv_wifi_sign);
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		mEtWifi.setText(BleParams.text_wifi);
		// If a saved record matches the current SSID, its stored password replaces
		// BleParams.text_pwd, so a remembered password is filled in.
		WifiBean wifiBean = WifiRecordManager.get().getWifiBean(BleParams.text_wifi);
		if (wifiBean != null) {
			BleParams.text_pwd = wifiBean.getWifi_pwd();
		}
		mEtPassword.setText(BleParams.text_pwd);

		wifi_password = SpManager.get().getInt("wifi_record_type", 1);
		mIvWifiRecord.setImageResource(wifi_password == 1 ? R.mipmap.icon_scene_config_select : R.mipmap.icon_scene_config_unselect);
	}

	public void onClick(View v) {

		if (DateUtils.isInterceptor())
			return;

		if (v.getId() == R.id.iv_wifi_record) {
			// Flips 1 to 0 or 0 to 1 and saves it at once, so the choice outlives this page.
			wifi_password = wifi_password == 1 ? 0 : 1;
			SpManager.get().put("wifi_record_type", wifi_password);
			mIvWifiRecord.setTag(wifi_password);
			mIvWifiRecord.setImageResource(wifi_password == 1 ? R.mipmap.icon_scene_config_select : R.mipmap.icon_scene_config_unselect);
		} else if (v.getId() == R.id.tv_pwd_clear) {
			mEtPassword.setText("");
		} else if (v.getId() == R.id.iv_pwd_see) {
			changeSee();
		} else if (v.getId() == R.id.tv_connect) {

			// The inputs go into BleParams before validation, so the dialog and later pages read
			// these values.
			BleParams.text_pwd = mEtPassword.getText().toString();
			BleParams.text_wifi = mEtWifi.getText().toString();
			BleParams.text_test_token = this.mEtToken.getText().toString();
			int length = BleParams.text_pwd.length();
			// An empty password is accepted, but 1 to 7 characters is rejected. For example,
			// "abc123" (length 6) shows the error toast, while "" (length 0) or "abcd1234" (length
			// 8) goes on to the dialog.
			if (length > 0 && length < 8) {
				ToastUtils.showToast(R.string.text_wifi_password_error);
			} else {
				showPassDialog();
			}

		} else if (v.getId() == R.id.tv_change_net) {
			toPrevPage();
		}
	}

	private void initSee() {
		mIvPwdSee.setImageResource(R.mipmap.edit_not_display);
		mEtPassword.setTransformationMethod(new DotPasswordTransformationMethod());
	}

	private void changeSee() {
		// Compares against the shared HideReturnsTransformationMethod instance. Plain text
		// switches to dots, and any other method switches to plain text. The cursor is then set at
		// the end of the text.
		if (mEtPassword.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
			mIvPwdSee.setImageResource(R.mipmap.edit_not_display);
			mEtPassword.setTransformationMethod(new DotPasswordTransformationMethod());
		} else {
			mIvPwdSee.setImageResource(R.mipmap.icon_pwd_see);
			mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		mEtPassword.setSelection(mEtPassword.getText().length());
	}

	private ConfirmCancelDialog mDialog;

	private void showPassDialog() {

		// Dismisses an earlier dialog first so only one confirmation is open at a time.
		if (mDialog != null) {
			mDialog.dismiss();
		}

		mDialog = new ConfirmCancelDialog(getContext());
		// The text_wifi_info format string gets the SSID and the password as its two arguments.
		String text = String.format(getContext().getString(R.string.text_wifi_info), BleParams.text_wifi, BleParams.text_pwd);

		mDialog.setConfirmCancelListener(confirmed -> {
			mDialog.dismiss();

			if (confirmed) {
				// The next page is opened before the network is saved. Saving happens only on
				// confirm, so cancelling stores nothing.
				toNextPage();


				if(wifi_password == 1){
					WifiBean wifiBean = new WifiBean();
					wifiBean.setWifi_pwd(BleParams.text_pwd);
					wifiBean.setWifi_ssid(BleParams.text_wifi);
					// A signal value of 0 is not copied, so the bean keeps its own default.
					if (BleParams.sign_wifi != 0)
						wifiBean.setWifi_sign(BleParams.sign_wifi);
					WifiRecordManager.get().addWifiBean(wifiBean);
				}
			}
		});
		mDialog.show(text);
	}
}
