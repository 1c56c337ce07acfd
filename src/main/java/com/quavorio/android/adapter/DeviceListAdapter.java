/*
 * Binds each DeviceDigest to an item_device row. Each row shows the name, battery and Wi-Fi icons,
 * an online/offline badge and picture, the lock state with its time, and the work-mode and PIR
 * icons. Clicks on a row can open live view or the camera-off prompt. Other clicks open local web
 * pages through one shared LocalWebUtil, or open the temporary-password dialog. Strings, the time
 * format and bitmaps are built lazily and kept in fields shared by all rows, as are the latest
 * CameraOffDialog and the password dialog. The host later closes those dialogs through
 * toDismissDialog and closeTemporaryPasswordDialog, and refreshes one camera row with notifyForSn.
 */
package com.quavorio.android.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavorio.android.R;
import com.quavorio.android.dialog.CameraOffDialog;
import com.quavorio.android.dialog.TemporaryPasswordDialog;
import com.quavorio.android.utils.LocalWebUtil;
import com.quavorio.android.utils.MyClickSpan;
import com.quavorio.xm_live_iot.activity.IotLiveActivity;
import com.xm.xm_mqtt.XmMqttManager;
import com.xm.xm_mqtt.bean.XmExpands;
import com.xm.xm_mqtt.bean.XmWakeBean;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.dialog.LoadingDialog;
import com.jalvivia.linaction.utils.AppLog;
import com.jalvivia.linaction.utils.CameraUtils;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.utils.ScreenUtil;
import com.jalvivia.linaction.utils.ToastUtils;
import com.jalvivia.xmapi.bean.DeviceDigest;
import com.jalvivia.xmapi.bean.DeviceInfo;
import com.jalvivia.xmapi.bean.SceneModeBean;

import java.util.List;

/**
 * 文件描述：设备列表适配器
 */
public class DeviceListAdapter extends BaseQuickAdapter<DeviceDigest, BaseViewHolder> {

    /**
     * Decoded once by initBitmap and then reused for every row, so the resource is not decoded
     * again on each bind.
     */
    private Bitmap mBitmapOffline,mBitmapOnline;
    /**
     * One instance is shared by the settings, share and club clicks. Each of those clicks releases
     * it and re-inits it for the tapped device.
     */
    private LocalWebUtil mLocalWebUtil;
    /**
     * Holds only the dialog from the most recent preview click that found the camera off, so
     * toDismissDialog acts on that dialog's device.
     */
    private CameraOffDialog mCameraOffDialog;
    /**
     * Chosen on the first bind from the system 12/24-hour setting and kept for the life of the
     * adapter.
     */
    private String timeFormat;

    private OnWidgetListener mOnWidgetListener;
    private TemporaryPasswordDialog mPasswordDialog;
    private boolean isLocalFile = true;

    public void setOnWidgetListener(OnWidgetListener onWidgetListener) {
        mOnWidgetListener = onWidgetListener;
    }

    /**
     * Called by the host after the camera-on request answers, and does nothing if no
     * CameraOffDialog was ever shown. Otherwise it closes the dialog and opens live view for that
     * dialog's device only when isOK is true and error is non-null. Example: (true, null) and
     * (false, "x") both show the failure toast.
     */
    public void toDismissDialog(boolean isOK,String error) {
        if (mCameraOffDialog != null) {
            DeviceDigest deviceDigest = mCameraOffDialog.getDeviceDigest();
            mCameraOffDialog.dismiss();
            if (error == null || !isOK) {
                ToastUtils.showToast(R.string.text_operate_fail);
            }else {
                toIotLive(deviceDigest);
            }
        }
    }

    /**
     * Every row inflates R.layout.item_device.
     */
    public DeviceListAdapter() {
        super(R.layout.item_device);
    }

    /**
     * Decode exceptions are printed and swallowed, and a field left null is retried on the next
     * bind.
     */
    private void initBitmap(){
        try {
            if (mBitmapOffline == null) {
                mBitmapOffline = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_dev_item_offline);
            }
            if (mBitmapOnline == null) {
                mBitmapOnline = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_dev_item_online);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled on the first bind. In text_lock_state_switch, index 0 holds the closed label and
     * index 1 the open label.
     */
    String text_lock_state,text_lock_time;
    String[] text_lock_state_switch;
    /**
     * The whole bind is wrapped in a try, so a bad record leaves its row partly bound instead of
     * breaking the list. The inner try blocks keep a lock-state or picture failure from skipping
     * the click handlers set later.
     */
    @Override
    protected void convert(BaseViewHolder holder, DeviceDigest deviceDigest) {
        try {
            if (timeFormat == null) {
                if (!DateUtils.is24Hours(mContext)) {
                    timeFormat = "yyyy/MM/dd hh:mm:ss a";
                } else {
                    timeFormat = "yyyy/MM/dd HH:mm:ss";
                }
            }

            holder.setText(R.id.tv_dev_name,deviceDigest.getDevice_name());
            ImageView iv_battery = holder.getView(R.id.iv_battery);
            ImageView iv_wifi_sign = holder.getView(R.id.iv_wifi_sign);
            iv_battery.setImageResource(CameraUtils.getBatteryIcon(deviceDigest,false));
            iv_wifi_sign.setImageResource(CameraUtils.getWifiSignalIcon(deviceDigest,true));
            holder.setText(R.id.tv_word_mode, CameraUtils.getWordMode(mContext,deviceDigest));

            ImageView iv_picture = holder.getView(R.id.iv_picture);
            TextView tv_to_live_tips = holder.getView(R.id.tv_to_live_tips);
            TextView tv_open_scene = holder.getView(R.id.tv_open_scene);
            // Hidden on every bind because a recycled view may still show the prompt opened for
            // another device.
            tv_open_scene.setVisibility(View.INVISIBLE);
            TextView tv_dev_state = holder.getView(R.id.tv_dev_state);
            TextView tv_lock_state_time = holder.getView(R.id.tv_lock_state_time);
            View iv_state = holder.getView(R.id.view_state);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(ScreenUtil.dp2px(5));
            // Online status 1 gives a teal gradient, and any other value gives grey. The same test
            // drives the live tip below and the picture bitmap.
            drawable.setColors(new int[] {deviceDigest.getOnline_status() == 1 ? Color.rgb(74, 188, 174) : Color.rgb(170, 170, 170), deviceDigest.getOnline_status() == 1 ? Color.rgb(107, 217, 204) : Color.rgb(221, 217, 221)});
            iv_state.setBackground(drawable);

            tv_to_live_tips.setVisibility(deviceDigest.getOnline_status() == 1 ? View.VISIBLE:View.GONE);

            // One null check covers all of these strings because they are always loaded together.
            if (text_lock_state == null) {
                text_lock_state = mContext.getString(R.string.text_lock_state_s);
                text_lock_time = mContext.getString(R.string.text_lock_state_time);
                text_lock_state_switch = new String[2];
                text_lock_state_switch[0] = mContext.getString(R.string.text_lock_door_close);
                text_lock_state_switch[1] = mContext.getString(R.string.text_lock_door_open);
            }
            try {
                int ls = deviceDigest.getDevice_info().getLockStatus();
                // Any positive status counts as open. So 0 maps to "closed" and 1, 2, … map to
                // "open". A value below zero, or null device info, ends in the catch below.
                if (ls > 0) {
                    ls = 1;
                }
                tv_dev_state.setText(String.format(text_lock_state,text_lock_state_switch[ls]));

                // A time of 0 means no time was recorded. INVISIBLE keeps the line's space so the
                // row layout does not shift.
                if (deviceDigest.getDevice_info().getLockStatusTime() == 0) {
                    tv_lock_state_time.setVisibility(View.INVISIBLE);
                }else {
                    tv_lock_state_time.setVisibility(View.VISIBLE);
                    tv_lock_state_time.setText(String.format(text_lock_time, DateUtils.formatTimeString(deviceDigest.getDevice_info().getLockStatusTime(), timeFormat)));
                }
            } catch (Exception e) {
                // Blanks the lock text so a recycled view does not keep another device's state.
                e.printStackTrace();
                tv_dev_state.setText("");
                tv_lock_state_time.setVisibility(View.INVISIBLE);
            }

            try {
                initBitmap();
                iv_picture.setImageBitmap(deviceDigest.getOnline_status() == 1 ? mBitmapOnline : mBitmapOffline);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With Camera_on equal to 1, the click opens live view directly. Otherwise, including
            // when device info is null, it creates a new CameraOffDialog for this device.
            // Confirming that dialog sends a camera-on request over MQTT and shows loading. The
            // outcome comes back later through toDismissDialog.
            holder.getView(R.id.layout_preview).setOnClickListener(view -> {
                    if (deviceDigest.getDevice_info() != null && deviceDigest.getDevice_info().getCamera_on() == 1) {
                        toIotLive(deviceDigest);
                    }else {
                        mCameraOffDialog = new CameraOffDialog(mContext);
                        mCameraOffDialog.setDeviceDigest(deviceDigest);
                        mCameraOffDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
                            @Override
                            public void onIndex(int index) {
                                // getXmExpands reads the wake key through
                                // getDeviceExtend().getPlatform(), so both must be present for the
                                // request to be built.
                                XmMqttManager.get().setCameraOn(getXmExpands(deviceDigest), true);
                                LoadingDialog.showDialog(mContext);
                            }
                        });
                        mCameraOffDialog.show();
                    }
            });

            holder.getView(R.id.layout_setting).setOnClickListener(view -> {
                // When DateUtils.isInterceptor() returns true the click is dropped. The share,
                // password and club handlers use the same gate.
                if (DateUtils.isInterceptor()) {
                    return;
                }
                if (mLocalWebUtil == null) {
                    mLocalWebUtil = new LocalWebUtil();
                }
                // Released before init so state from the previous device does not carry into this
                // request. Only the redirect value differs among the three web clicks.
                mLocalWebUtil.release();
                mLocalWebUtil.init(mContext,deviceDigest);
                // redirect to the settings page
                mLocalWebUtil.setRedirect(1);
                mLocalWebUtil.submit();
            });

            holder.getView(R.id.layout_share_device).setOnClickListener(view -> {
                if (DateUtils.isInterceptor()) {
                    return;
                }
                if (mLocalWebUtil == null) {
                    mLocalWebUtil = new LocalWebUtil();
                }
                mLocalWebUtil.release();
                mLocalWebUtil.init(mContext,deviceDigest);
                // redirect to the share page
                mLocalWebUtil.setRedirect(0);
                mLocalWebUtil.submit();
            });

            holder.getView(R.id.layout_password).setOnClickListener(view -> {
                if (DateUtils.isInterceptor()) {
                    return;
                }
                toPasswordDialog(deviceDigest);
            });

            holder.getView(R.id.layout_club).setOnClickListener(view -> {
                if (DateUtils.isInterceptor()) {
                    return;
                }
                if (mLocalWebUtil == null) {
                    mLocalWebUtil = new LocalWebUtil();
                }
                mLocalWebUtil.release();
                mLocalWebUtil.init(mContext,deviceDigest);
                // redirect to the club page
                mLocalWebUtil.setRedirect(2);
                mLocalWebUtil.submit();
            });

            // The icon is set only when the work mode is known. A work_mode of 0 shows the
            // "online" icon and any other value the "offline" one.
            ImageView iv_dve_item_model = holder.getView(R.id.iv_dve_item_model);
            if (deviceDigest.getDevice_info() != null && deviceDigest.getDevice_info().getWorkMode() != null) {
                iv_dve_item_model.setImageResource(deviceDigest.getDevice_info().getWorkMode().getWork_mode() == 0 ? R.mipmap.icon_dev_item_model_online : R.mipmap.icon_dev_item_model_offline);
            }
            iv_dve_item_model.setOnClickListener(view -> {
                // Treats missing device info or work mode as not open, so the tap shows the prompt
                // instead of the opened toast.
                boolean isOpen = deviceDigest.getDevice_info() != null && deviceDigest.getDevice_info().getWorkMode() != null ? (deviceDigest.getDevice_info().getWorkMode().getWork_mode() == 0) : false;
                if (!isOpen) {
                    // A second tap while the prompt is showing hides it, so the icon toggles the
                    // prompt. tv_open_scene is shared with the PIR icon, so a tap on either icon
                    // hides whichever prompt is up.
                    if (tv_open_scene.getVisibility() == View.VISIBLE) {
                        tv_open_scene.setVisibility(View.INVISIBLE);
                    }else {
                        String string = mContext.getString(R.string.text_unopen_model);
                        String string1 = mContext.getString(R.string.text_to_open);
                        String format = String.format(string, string1);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(format);
                        // The link span covers the text_to_open words at their first place in the
                        // formatted message. Example: if that text starts at index 10 and is 4
                        // characters long, the span covers 10 to 14.
                        int i = format.indexOf(string1);
                        builder.setSpan(new MyClickSpan(mContext, mContext.getResources().getColor(R.color.color_theme), false) {
                            @Override
                            public void onClick(View view) {
                                // The link shows only a fixed toast message.
                                ToastUtils.showToast("开发中");
                            }
                        }, i, i + string1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Without LinkMovementMethod the clickable span would not get touch
                        // events.
                        tv_open_scene.setMovementMethod(LinkMovementMethod.getInstance());
                        tv_open_scene.setText(builder);
                        tv_open_scene.setVisibility(View.VISIBLE);
                    }
                }else {
                    ToastUtils.showToast(R.string.text_model_opened);
                }
            });

            ImageView iv_dve_item_scene = holder.getView(R.id.iv_dve_item_scene);
            // PIR state 1 shows the "online" icon and any other value the "offline" one. The icon
            // is left unchanged when the PIR data is missing.
            if (deviceDigest.getDevice_info() != null && deviceDigest.getDevice_info().getPIR() != null) {
                iv_dve_item_scene.setImageResource(deviceDigest.getDevice_info().getPIR().getPir_state() == 1 ? R.mipmap.icon_dev_item_scene_online : R.mipmap.icon_dev_item_scene_offline);
            }
            iv_dve_item_scene.setOnClickListener(view -> {
                // Same logic as the work-mode handler, but it reads PIR state 1 as open and uses
                // the scene prompt text.
                boolean isOpen = deviceDigest.getDevice_info() != null && deviceDigest.getDevice_info().getPIR() != null ? (deviceDigest.getDevice_info().getPIR().getPir_state() == 1) : false;
                if (!isOpen) {
                    if (tv_open_scene.getVisibility() == View.VISIBLE) {
                        tv_open_scene.setVisibility(View.INVISIBLE);
                    } else {
                        String string = mContext.getString(R.string.text_unopen_scene);
                        String string1 = mContext.getString(R.string.text_to_open);
                        String format = String.format(string, string1);
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append(format);
                        int i = format.indexOf(string1);
                        builder.setSpan(new MyClickSpan(mContext, mContext.getResources().getColor(R.color.color_theme), false) {
                            @Override
                            public void onClick(View view) {
                                ToastUtils.showToast("开发中");
                            }
                        }, i, i + string1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv_open_scene.setMovementMethod(LinkMovementMethod.getInstance());
                        tv_open_scene.setText(builder);
                        tv_open_scene.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showToast(R.string.text_pir_opened);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the host, for example after the one-time password request has been handled.
     */
    public void closeTemporaryPasswordDialog() {
        if (mPasswordDialog != null) {
            mPasswordDialog.dismiss();
        }
    }

    /**
     * A single dialog is reused for all devices. Its listener is replaced on every open, so
     * confirming always targets the device tapped last. An empty admin password shows a toast and
     * hands nothing on. Otherwise the password goes to OnWidgetListener, if one is set, and any
     * exception from it is printed.
     */
    private void toPasswordDialog(DeviceDigest deviceDigest) {
        if (mPasswordDialog == null) {
            mPasswordDialog = new TemporaryPasswordDialog(mContext);
        }
        // Clears the account field on each open so a value from a previous device is not shown.
        mPasswordDialog.setLast_account("");
        mPasswordDialog.setOnDialogListener(new BaseDialog.OnDialogListener() {
            @Override
            public void onIndex(int index) {
                String adminPassword = mPasswordDialog.getAdminPassword();
                if (TextUtils.isEmpty(adminPassword)) {
                    ToastUtils.showToast(R.string.text_input_password_admin);
                }else {
                    try {
                        if (mOnWidgetListener != null) {
                            mOnWidgetListener.toGetOneTimePassword(deviceDigest,adminPassword);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mPasswordDialog.show();
    }

    /**
     * The live screen receives only the device serial, under the "sn" extra.
     */
    private void toIotLive(DeviceDigest deviceDigest){
        Intent intent = new Intent(mContext, IotLiveActivity.class);
        intent.putExtra("sn",deviceDigest.getDevice_sn());
        mContext.startActivity(intent);
    }

    /**
     * Builds the payload for XmMqttManager.setCameraOn from the device's wake key, serial and
     * product id.
     */
    private XmExpands getXmExpands(DeviceDigest deviceDigest){
        XmExpands xmExpands = new XmExpands();
        xmExpands.setWakeKey(deviceDigest.getDeviceExtend().getPlatform().getWake_key());
        xmExpands.setSn(deviceDigest.getDevice_sn());
        xmExpands.setProductId(deviceDigest.getProductId());
        return xmExpands;
    }

    /**
     * Returns the first scene-mode entry whose sn equals the given serial. It returns null when
     * deviceInfo, its scene list or sn is null, or when nothing matches.
     */
    private SceneModeBean getSceneModeBean(String sn, DeviceInfo deviceInfo){
        if (deviceInfo == null) {
            return null;
        }
        if (deviceInfo.getSceneMode() == null) {
            return null;
        }
        if (sn == null) {
            return null;
        }
        List<SceneModeBean> sceneMode = deviceInfo.getSceneMode();
        if (sceneMode != null) {
            if (sceneMode.size() > 0) {
                for (SceneModeBean bean : sceneMode) {
                    if (sn.equals(bean.getSn())) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Carries the same wake key, serial and product id as getXmExpands, with mode and P2P flag
     * both set to 1.
     */
    private XmWakeBean getXmWakeBean(DeviceDigest deviceDigest){
        XmWakeBean xmWakeBean = new XmWakeBean();
        xmWakeBean.setWakeKey(deviceDigest.getDeviceExtend().getPlatform().getWake_key());
        xmWakeBean.setSn(deviceDigest.getDevice_sn());
        xmWakeBean.setMode(1);
        xmWakeBean.setP2P_flag(1);
        xmWakeBean.setProductId(deviceDigest.getProductId());
        return xmWakeBean;
    }

    /**
     * Looks only at camera entries and rebinds just the first one whose serial equals sn,
     * returning true. It returns false for a null sn, null data or no match. indexOf uses equals,
     * so for equal duplicates the first equal position is refreshed.
     */
    public boolean notifyForSn(String sn) {
        AppLog.log("notifyForSn:"+sn);
        List<DeviceDigest> data = getData();
        if (sn != null && data != null) {
            for (DeviceDigest deviceDigest: data) {
                if (deviceDigest.isCamera()) {
                    if (sn.equals(deviceDigest.getDevice_sn())) {
                        int indexOf = data.indexOf(deviceDigest);
                        notifyItemChanged(indexOf);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Implemented by the host screen. Of these callbacks, this adapter calls only
     * toGetOneTimePassword.
     */
    public interface OnWidgetListener{
        //获取临时密码
        public void toGetOneTimePassword(DeviceDigest deviceDigest,String admin_password);
        //布防和撤防
        public void toBuzzerSwitch(String sn,int index,boolean w);
        //睡眠模式设置
        public void toSetupSnooze(DeviceDigest deviceDigest);
        //重新加载设备状态
        void toReloadDeviceInfo(String sn,int type);
    }
}
