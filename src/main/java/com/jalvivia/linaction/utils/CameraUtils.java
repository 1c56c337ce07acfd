/*
 * Turns device status from DeviceDigest and raw readings into resource ids and strings for
 * display: Wi-Fi and battery icons, work-mode text, event labels and icons, and a signal
 * percentage. The DeviceDigest overloads pull out the raw value, fall back to a default when the
 * digest or its device info is null, and delegate to the int overloads that hold the thresholds.
 */
package com.jalvivia.linaction.utils;

import android.content.Context;

import com.jalvivia.linaction.R;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.bean.WorkModeBean;

public class CameraUtils {

	public static int getWifiSignalIcon(DeviceDigest deviceDigest, boolean camera) { // camera == true 图标颜色白色/灰色
		// The offline check runs only for a non-null digest and returns the offline icon whatever
		// the flag; a null digest instead falls through with rssi -100, the weakest band.
		if (deviceDigest != null && deviceDigest.getOnline_status() != 1) {
			return R.mipmap.icon_wifi_dev_0;
		}

		int rssi = -100;
		if (null != deviceDigest && null != deviceDigest.getDevice_info()) {
			rssi = deviceDigest.getDevice_info().getWifi_signal();
		}

		return getWifiSignalIcon(rssi, camera);
	}

	public static int getWifiSignalIcon(int rssi, boolean isGrey) {
		// Bands are strictly greater than: e.g. -60 is not above -55 but is above -70, giving
		// level 3, and exactly -55 also gives level 3.
		if (rssi > -55) {
			return isGrey ? R.mipmap.icon_wifi_dev_4 : R.mipmap.icon_wifi_4;
		} else if (rssi > -70) {
			return isGrey ? R.mipmap.icon_wifi_dev_3 : R.mipmap.icon_wifi_3;
		} else if (rssi > -85) {
			return isGrey ? R.mipmap.icon_wifi_dev_2 : R.mipmap.icon_wifi_2;
		} else {
			return isGrey ? R.mipmap.icon_wifi_dev_1 : R.mipmap.icon_wifi_1;
		}
	}

	/**
	 * Same bands as getWifiSignalIcon, using the bind_sign icon set.
	 */
	public static int getWifiSignBind(int rssi) {
		if (rssi > -55) {
			return R.mipmap.icon_wifi_bind_sign_4;
		} else if (rssi > -70) {
			return R.mipmap.icon_wifi_bind_sign_3;
		} else if (rssi > -85) {
			return R.mipmap.icon_wifi_bind_sign_2;
		} else {
			return R.mipmap.icon_wifi_bind_sign_1;
		}
	}


	public static String getWordMode(Context context, DeviceDigest deviceDigest) {
		int wordModeStrId = R.string.text_word_mode_0;
		// Any missing link gives the mode 0 text, and work_mode values other than 0, 1 and 2 keep
		// that default too.
		if(deviceDigest == null || deviceDigest.getDevice_info() == null || deviceDigest.getDevice_info().getWorkMode() == null){
			return context.getString(wordModeStrId);
		}
		WorkModeBean workModeBean = deviceDigest.getDevice_info().getWorkMode();
		switch(workModeBean.getWork_mode()){
			case 0:
				wordModeStrId = R.string.text_word_mode_0;
				break;
			case 1: wordModeStrId = R.string.text_word_mode_1;break;
			case 2: wordModeStrId = R.string.text_word_mode_2;break;
		}
		return context.getString(wordModeStrId);
	}




	/**
	 * Maps an event type to its string resource id.
	 */
	public static int getEventModeStr(int type) {
		// Types with no case, including 0, keep the motion detection text; 2 and 3 also map to it.
		int strId = R.string.text_motion_detection;
		switch (type) {
		case 0:
			break;
		case 1:
			strId = R.string.text_doorbell_ring;
			break;
		case 2:
			strId = R.string.text_motion_detection;
			break;
		case 3: 
			strId = R.string.text_motion_detection;
			break;
		case 4:
			strId = R.string.text_motion_ai;
			break;
		case 9:
			strId = R.string.text_event_tamper_device;
			break;
		case 10:
			strId = R.string.text_event_hijack;
			break;
		case 16:
			strId = R.string.text_event_lock_open;// 16
			break;
		case 17:
			strId = R.string.text_event_lock_add;// 17
			break;
		case 18:
			strId = R.string.text_event_lock_delete;// 18
			break;
		case 20:
			strId = R.string.text_event_wandering_alarm;// 20
			break;
		case 19://door call
			strId = R.string.text_event_door_call;
			break;
		case 21:
			strId = R.string.text_event_lock_close;
			break;
		case 22:
			strId = R.string.text_event_deployment;
			break;
		case 24:
			strId = R.string.text_event_locked;
			break;
		}

		return strId;
	}
	public static int getEventIcon(int type) {
		// 0 means no icon; only types 16, 17, 18, 21 and 24 get one, and 21 and 24 share 17's
		// icon.
		int icon = 0;
		switch (type) {
			case 16:
				icon = R.mipmap.icon_event_lock_3;
				break;
			case 17:
				icon = R.mipmap.icon_event_lock_2;
				break;
			case 18:
				icon = R.mipmap.icon_event_lock_1;
				break;
			case 21:
			case 24:
				icon = R.mipmap.icon_event_lock_2;
				break;
		}

		return icon;
	}

	public static int getSnoozeIcon(DeviceDigest item) {
		int icon = R.mipmap.icon_dev_alarm;
		// item must be non-null. Every path returns icon_dev_alarm, so the snooze state does not
		// change the result.
		if(item.getOnline_status() == 0 || (item.getDevice_info() != null && item.getDevice_info().getCamera_on() == 0)){
			return R.mipmap.icon_dev_alarm;
		}
		int snoozeState = item.getSnoozeState();
		if(snoozeState == 1){
			icon = R.mipmap.icon_dev_alarm;
		}else{
			icon = R.mipmap.icon_dev_alarm;
		}
		return icon;
	}

	public static int getBatteryIcon(DeviceDigest deviceDigest, boolean camera) { // camera ==
		// true 图标颜色白色/灰色
		int percentage = 0;
		int chargeState = 0;
		// A null digest or missing device info counts as 0 percent, giving the empty icon.
		if (null != deviceDigest && null != deviceDigest.getDevice_info()) {
			percentage = deviceDigest.getDevice_info().getBattery();
			chargeState = deviceDigest.getDevice_info().getCharge_state();
		}
		return getBatteryIcon(percentage, chargeState, camera);
	}

	public static int getBatteryIcon(int percentage, int chargeState, boolean isDevice) {
		int drawerResId = 0;
		// Strictly greater than: e.g. 80 gives level 3 and 20 gives level 0.
		if (percentage > 80) {
			drawerResId = isDevice ? R.mipmap.icon_kwh_dev_4: R.mipmap.icon_kwh_4;
		} else if (percentage > 60) {
			drawerResId = isDevice ? R.mipmap.icon_kwh_dev_3: R.mipmap.icon_kwh_3;
		} else if (percentage > 40) {
			drawerResId = isDevice ? R.mipmap.icon_kwh_dev_2: R.mipmap.icon_kwh_2;
		} else if (percentage > 20) {
			drawerResId = isDevice ? R.mipmap.icon_kwh_dev_1: R.mipmap.icon_kwh_1;
		} else {
			drawerResId = isDevice ? R.mipmap.icon_kwh_dev_0: R.mipmap.icon_kwh_0;
		}
		return drawerResId;
	}

	public static int getDeviceModelIcon(String deviceModel) {
		// A null or unlisted model gets the same A3-5M icon as the only listed model.
		if(deviceModel == null) return R.mipmap.icon_device_a3_5;
		switch(deviceModel){
			case CameraMode.mode_a3_5m: return R.mipmap.icon_device_a3_5;
		}
		return R.mipmap.icon_device_a3_5;
	}

	public static int getWiFiSignalPerc(int wifiSignal) {
		// -1 is checked first because it would otherwise pass the >= -40 test and read as 100.
		if (wifiSignal == -1) {
			return -1;
		} else if (wifiSignal >= -40) {
			return 100;
		} else {
			// Linear from -90: e.g. -65 gives 25 * 2 = 50 and -41 gives 98, while readings below
			// -90 come out negative, such as -95 giving -10.
			int signalPer = (wifiSignal + 90) * 2;
			return signalPer;
		}
	}

	public static class CameraMode {
		public static final String mode_a3_5m = "A3-5M";
	}
}
