/*
 * Shows why a bind failed, reading BleParams.bing_result_code when initData runs: 0 means the
 * device was not found, -10 a Bluetooth disconnect, and other codes get error text with the code
 * in brackets. Retry goes back to page_add_tips1 and help opens the service page.
 */
package com.melvaro.xm_add_dev.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvaro.xm_add_dev.BleParams;
import com.melvaro.xm_add_dev.R;
import com.melvaro.xm_add_dev.bean.PageEnum;
import com.melvaro.xm_add_dev.listener.PageViewListener;
import com.melvaro.xm_add_dev.utils.BleUtil;

public class BindFailView extends BasePageView implements View.OnClickListener {

    private TextView mTvFailTitle;
    private TextView mTvFailTips;
    private TextView mTvRetry;

    public BindFailView(Context context, PageViewListener listener, PageEnum pageEnum) {
        super(context, listener, pageEnum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_ble_fail;
    }

    @Override
    protected void initView() {
        mTvFailTitle = findViewById(R.id.tv_fail_title);
        mTvFailTips = findViewById(R.id.tv_fail_tips);
        mTvRetry = findViewById(R.id.tv_retry);
        mTvRetry.setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(v -> {
            mPageViewListener.getActivity().toService();
        });
    }

    @Override
    protected void initData() {
        if (mTvFailTitle != null) {
            if (BleParams.bing_result_code == 0) {
                mTvFailTitle.setText(R.string.text_bel_device_not_found);
            } else
                mTvFailTitle.setText(BleUtil.getErrorText(getContext(), BleParams.bing_result_code, "") + "[" + BleParams.bing_result_code + "]");
        }
        if (mTvFailTips != null) {
            // Only -10 gets its own tip; 0 and every other code share the prepare-connection tip.
            if (BleParams.bing_result_code == 0) {
                mTvFailTips.setText(R.string.text_bing_prepare_con);
            } else if (BleParams.bing_result_code == -10) {
                mTvFailTips.setText(R.string.text_ble_dissconect);
            } else {
                mTvFailTips.setText(R.string.text_bing_prepare_con);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_retry) {
            toPaging ( PageEnum.page_add_tips1 );
        }
    }
}
