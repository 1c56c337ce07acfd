/*
 * Drives a Wi-Fi SSID and password panel that sits inside the activity's own layout and slides in
 * and out over it. The constructor looks up the views and wires their clicks. Callers set the
 * title height and the stored SSID and password, then call show. show fills the fields, moves
 * focus after a short delay and slides the panel in. Confirm only sends index 1 to the listener,
 * and the caller reads the entered text through getWifiSsid and getWifiPassword. Close or dismiss
 * hides the keyboard and slides the panel out.
 */
package com.melvaro.xm_add_dev.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvaro.xm_add_dev.R;
import com.jalvivia.linaction.utils.EditTextUtil;
import com.jalvivia.linaction.utils.SoftHideKeyBoardUtil;

public class InputWifiInfoHelper implements View.OnClickListener {
    private ImageView mIvClose;
    private ImageView iv_password_see;
    private EditText mEtWifiSsid;
    private EditText mEtWifiPassword;
    private TextView mTvConfirm;
    private OnSelectListener mOnSelectListener;
    private RelativeLayout mLayoutEditWifiRoot;
    private String wifi_ssid;
    private String wifi_password;
    private RelativeLayout mLayoutInput;
    private int title_height;
    ValueAnimator mValueAnimator;
    public InputWifiInfoHelper(Activity activity) {
        initView(activity);
        initData();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    protected void initView(Activity activity) {
        mIvClose = activity.findViewById(R.id.iv_close);
        iv_password_see = activity.findViewById(R.id.iv_password_see);
        mEtWifiSsid = activity.findViewById(R.id.et_wifi_ssid);
        mEtWifiPassword = activity.findViewById(R.id.et_wifi_password);
        mTvConfirm = activity.findViewById(R.id.tv_confirm);
        mLayoutEditWifiRoot = activity.findViewById(R.id.layout_edit_wifi_root);
        mLayoutInput = activity.findViewById(R.id.layout_input);
        // The root id has no branch in onClick, so taps on the backdrop are taken and do nothing.
        mLayoutEditWifiRoot.setOnClickListener(this::onClick);

        mTvConfirm.setOnClickListener(this::onClick);
        mIvClose.setOnClickListener(this::onClick);
        iv_password_see.setOnClickListener(this::onClick);
        EditTextUtil.hidePassword(mEtWifiPassword);
    }

    /**
     * This is the Y position where the panel rests when shown. switchState measures both ends of
     * the slide from it, so set it before show.
     */
    public void setTitle_height(int height) {
        this.title_height = height;
    }

    public void setWifi_ssid(String wifi_ssid, String wifi_password) {
        this.wifi_ssid = wifi_ssid;
        this.wifi_password = wifi_password;
    }

    protected void initData() {

    }

    public void show() {
        // An empty stored value leaves whatever text the field already holds.
        if (!TextUtils.isEmpty(wifi_password)) {
            mEtWifiPassword.setText(wifi_password);
        }
        if (!TextUtils.isEmpty(wifi_ssid)) {
            mEtWifiSsid.setText(wifi_ssid);
            mEtWifiSsid.setSelection(wifi_ssid.length());
            // Focus and the keyboard are requested 200 ms later, after the slide has started. The
            // cursor goes to the password field when an SSID is known, and to the SSID field
            // otherwise.
            mEtWifiSsid.postDelayed(() -> {
                mEtWifiPassword.requestFocus();
                SoftHideKeyBoardUtil.showInput(mEtWifiPassword);
            }, 200);
        } else {
            mEtWifiSsid.postDelayed(() -> {
                mEtWifiSsid.requestFocus();
                SoftHideKeyBoardUtil.showInput(mEtWifiSsid);
            }, 200);
        }
        EditTextUtil.hidePassword(mEtWifiPassword);
        // The mask and the eye icon are reset together, so they match on every open.
        iv_password_see.setImageResource(R.mipmap.icon_password_unsee);
        switchState(true);
    }

    public String getWifiSsid() {
        return mEtWifiSsid == null ? null : mEtWifiSsid.getText().toString();
    }

    public String getWifiPassword() {
        return mEtWifiPassword == null ? null : mEtWifiPassword.getText().toString();
    }


    public void dismiss() {
        SoftHideKeyBoardUtil.hideInput(mEtWifiPassword);
        switchState(false);
    }

    private void switchState(boolean isShow) {

        // Cancelling a running slide stops two animators from moving the same view after a quick
        // show and dismiss.
        if (mValueAnimator != null)
            mValueAnimator.cancel();

        // With title_height 100 and a root height of 400, show slides from 500 to 100 (distance
        // 400), and hide slides from 100 to 500 (distance -400).
        int start = isShow ? title_height + mLayoutEditWifiRoot.getHeight() : title_height;
        int stop = isShow ? title_height : title_height + mLayoutEditWifiRoot.getHeight();
        int distance = start - stop;
        if (isShow) {
            mLayoutEditWifiRoot.setVisibility(View.VISIBLE);
        }

        mValueAnimator = ValueAnimator.ofFloat(0,1);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                // Y equals start at fraction 0 and stop at fraction 1.
                mLayoutInput.setY(stop + distance * (1 - animatedFraction));
                // Visibility is set only on the last frame, so a hidden panel becomes GONE once
                // the slide ends. A cancelled slide never reaches this frame.
                if (animatedFraction == 1) {
                    mLayoutEditWifiRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
            }
        });
        mValueAnimator.setDuration(300);
        mValueAnimator.start();
    }

    public interface OnSelectListener {
        void onIndex(int index);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
            if (mOnSelectListener != null) {
                mOnSelectListener.onIndex(1);
            }
        } else if (v.getId() == R.id.iv_password_see) {
            // Switches the masking and swaps the eye icon to match.
            if(EditTextUtil.isShowPassword(mEtWifiPassword)){
                EditTextUtil.hidePassword(mEtWifiPassword);
                iv_password_see.setImageResource(R.mipmap.icon_password_unsee);
            }else{
                EditTextUtil.showPassword(mEtWifiPassword);
                iv_password_see.setImageResource(R.mipmap.icon_password_see);
            }
        }
    }
}
