package com.quavorio.android.dialog;

import android.content.Context;
import android.view.Gravity;

import com.quavorio.android.R;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.xmapi.bean.DeviceDigest;

/**
 * Shown when the user opens a device whose camera is off. Confirm reports index 1 and leaves the
 * dialog open; the caller closes it once the camera has answered.
 */
public class CameraOffDialog extends BaseDialog {
    private DeviceDigest mDeviceDigest;

    public CameraOffDialog(Context context) {
        super(context);
        DialogParams params = getDefaultParams();
        params.bgResId = R.drawable.bg_white_r10;
        params.gravity = Gravity.CENTER;
        setParams(params);
    }

    public void setDeviceDigest(DeviceDigest deviceDigest) {
        mDeviceDigest = deviceDigest;
    }

    public DeviceDigest getDeviceDigest() {
        return mDeviceDigest;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_camera_off;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mOnDialogListener != null)
                mOnDialogListener.onIndex(1);
        });
    }
}
