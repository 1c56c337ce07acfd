/*
 * Lock-opening confirmation dialog, centered and as wide as the screen, with a top-rounded white
 * background. The close icon dismisses it, and the confirm button reports index 1 through the
 * listener inherited from BaseDialog.
 */
package com.quavorio.xm_live_iot.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.quavorio.xm_live_iot.R;
import com.jalvivia.linaction.dialog.BaseDialog;
import com.jalvivia.linaction.utils.ScreenUtil;

//开锁
public class OpenLockDialog extends BaseDialog{

    private ImageView mIvClose;


    public OpenLockDialog(Context context) {
        super(context);
        // The default parameters are adjusted and then applied. Only the width is forced to the
        // full screen width, so the height comes from the defaults.
        OpenLockDialog.DialogParams params = getDefaultParams();
        params.bgResId = (R.drawable.bg_white_r20_top);
        params.gravity = Gravity.CENTER;
        params.width = ScreenUtil.getScreenWidth(context);
        setParams(params);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.dialog_open_lock;
    }

    @Override
    protected void initView() {
        super.initView();
        mIvClose = findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(v -> dismiss());
        // Confirm only reports index 1 and does not dismiss, so the listener decides whether the
        // dialog closes.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mOnDialogListener != null)
                mOnDialogListener.onIndex(1);
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void show() {
        super.show();
    }


}
